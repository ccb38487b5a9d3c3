package androidx.activity;

/**
 * a の番号に 依存する Runnable
 */
public final class b_2 implements Runnable {
    public final int a;
    public final Object b;

    public b_2(Object b, int a) {
        this.a = a;
        this.b = b;
    }

    @Override
    public final void run() {
        switch (this.a) {
            default:
                return;
        }
    }
}
