package unnamed;

/** Qualifies the executor for blocking work. */
public interface BlockingQualifier {
}
