package standin.platform;

/** The platform stand-in's handlers of one area (see PlatformStandIn). */
final class BillingApi {
    private BillingApi() {
    }

    static void register(PlatformStandIn platform) {
    }
}
