package co.brimevio.plus.internal

/**
 * Marks a module's public API, which the app gets with Brimevio.getBrimevioService.
 */
interface BrimevioServiceApi
