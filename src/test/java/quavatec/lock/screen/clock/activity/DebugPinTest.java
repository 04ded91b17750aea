package quavatec.lock.screen.clock.activity;

import android.view.View;
import android.widget.TextView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import quavatec.lock.screen.clock.R;
import quavatec.lock.screen.clock.serviceUtils.LockScreenTestSupport;
import quavatec.lock.screen.clock.utils.PrefKeys;
import static quavatec.lock.screen.clock.activity.PinTestSupport.*;

@RunWith(RobolectricTestRunner.class)
public class DebugPinTest {
    @Test
    public void dbg() {
        setFlags(true, "prf_set_pin", REGULAR, BUTTON);
        PrefKeys.putString(app(), "prf_set_pin_code", "2580");
        View lock = lockPasscodePage();
        System.out.println("DBG views " + LockScreenTestSupport.windowViews().size());
        type(lock, TEXT_KEYS, "25");
        System.out.println("DBG text '" + ((TextView) lock.findViewById(R.id.edt_pass)).getText() + "' hasL=" + lock.findViewById(R.id.one_button).hasOnClickListeners());
        for (char c : "81".toCharArray()) lock.findViewById(TEXT_KEYS[c - 48]).performClick();
        System.out.println("DBG anim0 " + lock.findViewById(R.id.activity_login_pad_table_layout).getAnimation());
        idle();
        System.out.println("DBG text '" + ((TextView) lock.findViewById(R.id.edt_pass)).getText() + "' views " + LockScreenTestSupport.windowViews().size());
        System.out.println("DBG anim " + lock.findViewById(R.id.activity_login_pad_table_layout).getAnimation());
    }
}
