package co.brimevio.plus.internal

/**
 * Marks a module's component so it can be registered with and looked up from [BrimevioInternals].
 */
interface BrimevioComponent
