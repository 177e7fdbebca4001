package unnamed;

/** A pair of values (an avatar's two gradient colours, a zoom ratio range). */
public final class AvatarSource {
    public final Object first;
    public final Object second;

    public AvatarSource(Object first, Object second) {
        this.first = first;
        this.second = second;
    }
}
