/*
 * Drives OperatorViewModel against a PlatformStandIn that is started from StandInSupport's data
 * file and signed in as the demo account, so every call goes from the view model to the platform
 * and back. The save and load helpers clear the matching LiveData, start the request, and then
 * idle until a new value is posted. Because of that, one model can serve several calls in a row.
 * The tests follow one operator through add, list, edit and delete, then check the refused saves
 * and a list request made with a wrong password.
 */
package com.app.rtt.deivcefragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.app.rtt.viewer.Commons;
import com.app.rtt.viewer.StandInSupport;
import com.lib.customtools.retrofits.Operator;
import com.lib.customtools.retrofits.OperatorTracker;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import standin.platform.PlatformStandIn;
import standin.platform.State;

/** The account's operators: added, listed, edited and deleted through OperatorViewModel. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OperatorViewModelTest {
    private Application app;
    private Context context;
    private PlatformStandIn platform;

    @Before
    public void start() throws Exception {
        app = RuntimeEnvironment.getApplication();
        context = app;
        State state = StandInSupport.dataFile();
        // The "Standard" tariff allows two operators (a test's own call: billing can't be had).
        state.account("demo").tariff = 5;
        // The tariff is set on the state before the state is handed to start.
        platform = StandInSupport.start(context, state);
        StandInSupport.signIn(context, "demo", "demo123");
    }

    @After
    public void stop() {
        platform.stop();
    }

    /**
     * Builds a new operator with chat set to 1 and one tracker, named Car, on the given IMEI; it
     * has no code, which matters when it is sent as an edit.
     */
    private static Operator operator(String name, String pass, String imei) {
        Operator o = new Operator();
        o.setName(name);
        o.setPassword(pass);
        o.setChat(1);
        o.getList().add(new OperatorTracker("Car", imei, ""));
        return o;
    }

    private int save(OperatorViewModel model, Operator operator, int action) throws Exception {
        // Clearing the result first makes the wait below see this call's answer. Without it, a
        // second save on the same model would return the previous save's value at once.
        model.getSaveOperatorResult().setValue(null);
        model.saveOperator(operator, action);
        StandInSupport.idleUntil(() -> model.getSaveOperatorResult().getValue() != null);
        return model.getSaveOperatorResult().getValue();
    }

    private List<Operator> load(OperatorViewModel model) throws Exception {
        // Cleared for the same reason as in save: a second load would otherwise return the list
        // already held.
        model.getOperatorsListData().setValue(null);
        model.getOperatorsFromServer("demo", "demo123");
        StandInSupport.idleUntil(() -> model.getOperatorsListData().getValue() != null);
        return model.getOperatorsListData().getValue();
    }

    @Test
    public void operator_added_listed_edited_deleted() throws Exception {
        OperatorViewModel model = new OperatorViewModel(app);
        assertEquals(1000, save(model, operator("Dispatcher", "op-pass", "358480081523995"), Commons.OPERATOR_ACTION_ADD));
        List<Operator> list = load(model);
        assertEquals(1, list.size());
        Operator op = list.get(0);
        assertEquals("Dispatcher", op.getName());
        // The platform reports that a password is set but does not send it back, so the loaded
        // password is empty even though op-pass was saved.
        assertTrue(op.isPasswordInstalled());
        assertEquals("", op.getPassword());
        assertEquals(1, op.getChat());
        // The model is not sent with the operator, which carries only a name and an IMEI. It comes
        // back from the platform's record for that tracker.
        assertEquals("Teltonika FMB920", op.getList().get(0).getModel());
        // The platform gives the new operator a 10-character code, and a later edit is matched by
        // that code.
        assertEquals(10, op.getCode().length());

        op.setName("Night shift");
        op.getList().add(new OperatorTracker("Truck", "358480081524001", ""));
        // The loaded operator is edited because it carries the platform's code. Its empty password
        // leaves the stored one in place, as the isPasswordInstalled check after reloading shows.
        assertEquals(1000, save(model, op, Commons.OPERATOR_ACTION_EDIT));
        op = load(model).get(0);
        assertEquals("Night shift", op.getName());
        assertEquals(2, op.getTrackersCount());
        assertTrue(op.isPasswordInstalled());

        // Deletes by position in the last loaded list. An empty posted result is what the test
        // takes as success.
        model.deleteOperators(Set.of(0));
        StandInSupport.idleUntil(() -> model.getDeleteResultData().getValue() != null);
        assertTrue(model.getDeleteResultData().getValue().isEmpty());
        assertTrue(load(model).isEmpty());
    }

    @Test
    public void operator_someoneElsesTracker_noName_overTheTariff_1003() throws Exception {
        OperatorViewModel model = new OperatorViewModel(app);
        // Each refused add is answered 1003: a tracker of another account, a name made of a single
        // space, and, two lines below, a third operator once the tariff's two are stored.
        assertEquals(1003, save(model, operator("Spy", "", "358480081524002"), Commons.OPERATOR_ACTION_ADD));
        assertEquals(1003, save(model, operator(" ", "", "358480081523995"), Commons.OPERATOR_ACTION_ADD));
        assertEquals(1000, save(model, operator("One", "", "358480081523995"), Commons.OPERATOR_ACTION_ADD));
        assertEquals(1000, save(model, operator("Two", "", "358480081523995"), Commons.OPERATOR_ACTION_ADD));
        assertEquals(1003, save(model, operator("Three", "", "358480081523995"), Commons.OPERATOR_ACTION_ADD));
        // An edit of an operator with no code, one the platform does not hold, is answered 1002
        // and adds nothing.
        assertEquals(1002, save(model, operator("Ghost", "", "358480081523995"), Commons.OPERATOR_ACTION_EDIT));
        assertEquals(2, load(model).size());
        // Only One and Two were stored. Both were saved with an empty password, so no password is
        // installed for the first.
        assertEquals(false, load(model).get(0).isPasswordInstalled());
    }

    @Test
    public void operators_wrongPassword_listFails() throws Exception {
        OperatorViewModel model = new OperatorViewModel(app);
        AtomicInteger posts = new AtomicInteger();
        // observeForever counts every posting, a null one included, with no lifecycle owner
        // needed.
        model.getOperatorsListData().observeForever(list -> posts.incrementAndGet());
        model.getOperatorsFromServer("demo", "wrong");
        StandInSupport.idleUntil(() -> posts.get() > 0);
        // Exactly one posting, and it is null, so a failed list is signalled by null rather than
        // by an empty list.
        assertEquals(1, posts.get());
        assertEquals(null, model.getOperatorsListData().getValue());
    }
}
