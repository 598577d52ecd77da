// Stand-in for the data-binding component interface the data-binding compiler generates in an app (shrunk name).
package androidx.databinding;

public interface c_2 {
}
