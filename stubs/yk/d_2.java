// Stand-in for ZXing's DataMatrix EncoderContext under its shrunk name; the symbol lookup hands on to ZXing.
package yk;

import com.google.zxing.datamatrix.encoder.SymbolInfo;
import com.google.zxing.datamatrix.encoder.SymbolShapeHint;

public final class d_2 {
    public final String a;
    public final StringBuilder e = new StringBuilder();
    public int f;
    public int g_3 = -1;
    public Symbol h;

    public d_2(String msg) {
        a = msg;
    }

    public int a() {
        return e.length();
    }

    public char b() {
        return a.charAt(f);
    }

    public boolean c() {
        return f < a.length();
    }

    public void d(int len) {
        if (h == null || len > h.b) {
            // Unlike ZXing's EncoderContext, shape is fixed to FORCE_NONE with no size bounds
            // rather than configured ones.
            h = new Symbol(SymbolInfo.lookup(len, SymbolShapeHint.FORCE_NONE, null, null, true));
        }
    }

    public void e(char cw) {
        e.append(cw);
    }

    public static final class Symbol {
        public final int b;
        public final SymbolInfo info;

        Symbol(SymbolInfo info) {
            this.info = info;
            b = info.getDataCapacity();
        }
    }
}
