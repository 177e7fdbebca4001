package unnamed;

/** A listener that events are dispatched to; status 1 marks it as having received a load error. */
public class DispatchTarget {
    public int status;
}
