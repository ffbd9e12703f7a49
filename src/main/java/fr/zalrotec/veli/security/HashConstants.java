package fr.zalrotec.veli.security;

/**
 * Round counts used for the SHA and MD5 stages of hashing.
 */
public class HashConstants {

    public final static int SHA_DEPTH = 5; // <-- Changing this value will render invalid all hash

    public final static int MD5_DEPTH = 1; // <-- Changing this value will render invalid all hash
}
