/*
 * Inflates each generated view binding once with the app's theme under Robolectric, so a layout
 * whose binding cannot inflate or cannot find a view it binds makes this test fail; only the login
 * binding also has its root checked.
 */
package www.texservice.tech.zeroattesa;

import static org.junit.Assert.assertSame;

import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import www.texservice.tech.zeroattesa.databinding.ActivityGestioneJobQueueBinding;
import www.texservice.tech.zeroattesa.databinding.ActivityLoginBinding;
import www.texservice.tech.zeroattesa.databinding.ActivityMainBinding;
import www.texservice.tech.zeroattesa.databinding.ActivityPromptAdminBinding;
import www.texservice.tech.zeroattesa.databinding.ActivityRegisterBinding;
import www.texservice.tech.zeroattesa.databinding.ActivitySfidaBinding;

@RunWith(RobolectricTestRunner.class)
public class BindingTest {

    @Test
    public void eachBindingBindsItsLayout() {
        // Wrapping the application in the app's theme gives the layouts the theme attributes their
        // widgets resolve while inflating.
        LayoutInflater inflater = LayoutInflater.from(
                new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.Theme_Tickettone));
        ActivityLoginBinding login = ActivityLoginBinding.inflate(inflater);
        // getRoot must be the very object bound to the main id, so the top view of the login
        // layout carries that id.
        assertSame(login.getRoot(), login.main);
        ActivityMainBinding.inflate(inflater);
        ActivitySfidaBinding.inflate(inflater);
        ActivityGestioneJobQueueBinding.inflate(inflater);
        ActivityRegisterBinding.inflate(inflater);
        ActivityPromptAdminBinding.inflate(inflater);
    }
}
