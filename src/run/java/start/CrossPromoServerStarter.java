package start;

/** Placeholder until the cross-promotion server stand-in lands. */
class CrossPromoServerStarter {
    static Object start() {
        return null;
    }

    static void stop(Object server) {
    }
}
