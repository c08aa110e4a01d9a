/*
 * Wraps an object so hashing and equality use reference identity. A visited set can then tell
 * apart distinct objects that their own equals treats as equal, and walks stop on cycles.
 */
package de.lanritro.x4.shared.reflection;

class IdentityItemWrapper<T> {
    private final T item;

    public IdentityItemWrapper(T item) {
        this.item = item;
    }

    @Override
    public int hashCode() {
        return System.identityHashCode(item);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj instanceof IdentityItemWrapper) {
            return item == ((IdentityItemWrapper) obj).item;
        } else {
            return false;
        }
    }
}
