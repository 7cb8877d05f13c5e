/*
 * Records every AdResultCallback answer as "method type" in got, in arrival order, so a test can
 * compare the whole sequence.
 */
package testsupport;

import com.ad.goply.letag.ad.infos.AdResultCallback;

import java.util.ArrayList;
import java.util.List;

/** What the SDK answers a caller of Show. */
public class Answers implements AdResultCallback {
    public final List<String> got = new ArrayList<>();

    public void OnSuccess(int type) { got.add("OnSuccess " + type); }
    public void OnVIPSkip(int type) { got.add("OnVIPSkip " + type); }
    public void OnFail(int type) { got.add("OnFail " + type); }
    public void OnNoData(int type) { got.add("OnNoData " + type); }
    public void OnPlaying(int type) { got.add("OnPlaying " + type); }
    public void OnLimit(int type) { got.add("OnLimit " + type); }
    /**
     * The seconds are dropped so cooldown lengths never change the recorded text.
     */
    public void OnCD(float seconds, int type) { got.add("OnCD " + type); }
}
