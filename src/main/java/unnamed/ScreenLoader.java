package unnamed;

public final class ScreenLoader {
    private ScreenLoader() {
    }

    /**
     * A machine resumed (top bit of label set) clears the bit and returns the value it was resumed
     * with; a fresh call records the screen as the machine's result and returns it.
     */
    public static Object load(Object screen, CoroutineStateMachine machine) {
        if ((machine.label & Integer.MIN_VALUE) != 0) {
            machine.label &= Integer.MAX_VALUE;
            return machine.result;
        }
        machine.result = screen;
        return screen;
    }
}
