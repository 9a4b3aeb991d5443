package app.config

/**
 * The ad settings the config server sends as "network:frequency". The network is also the mode
 * ("r": random, with the frequency as a percentage; anything else: every frequency-th call), and
 * the frequency is also the threshold.
 */
class AdConfig(val network: String, val frequency: Int) {
    val mode: String get() = network
    val threshold: Int get() = frequency
}
