// Stand-in for ViewModel under its shrunk name: widens the tag bag that viewModelScope uses.
package androidx.lifecycle;

public abstract class l0_2 extends ViewModel {
    @Override
    public <T> T getTag(String key) {
        return super.getTag(key);
    }

    @Override
    public <T> T setTagIfAbsent(String key, T value) {
        return super.setTagIfAbsent(key, value);
    }
}
