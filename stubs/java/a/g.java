// Stand-in for OkHttp 3's Call under its shrunk name, handing on to OkHttp's okhttp3.Call.
package a;

import okhttp3.Call;

public final class g {
    final Call call;

    public g(Call call) {
        this.call = call;
    }
}
