/*
 * Defines PiamException, a plain Exception that carries only a message.
 */
package co.brimevio.plus.inappmessaging

class PiamException(message: String) : Exception(message)
