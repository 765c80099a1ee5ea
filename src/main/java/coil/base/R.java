package coil.base;

public final class R {
    private R() {}

    public static final class id {
        private id() {}

        @SuppressWarnings("unused")
        public static int coil_request_manager = 2131099703;
    }
}
