/*
 * Runs the repositories from ZOHOCreator's dagger component against a StandInServer on the
 * loopback address, with one server per test. Setup issues a token on the server and hands it to
 * ZOHOCreator through a minimal OAuth helper. It then points the account and creator domains at
 * the server over http, and only after that initializes ZOHOCreator and takes the component. Each
 * test calls suspending repository methods through await, which blocks until they finish and lets
 * their exceptions reach the test as thrown. The test then compares the parsed models with the
 * server's data.
 */
package com.zoho.creator.framework.repository;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;

import com.zoho.creator.framework.dagger.AppComponent;
import com.zoho.creator.framework.exception.ZCException;
import com.zoho.creator.framework.interfaces.BuildConfiguration;
import com.zoho.creator.framework.interfaces.ZCOauthHelper;
import com.zoho.creator.framework.model.AppListInfo;
import com.zoho.creator.framework.model.SectionListInfo;
import com.zoho.creator.framework.model.WorkSpaceInfo;
import com.zoho.creator.framework.model.ZCApplication;
import com.zoho.creator.framework.model.ZCSection;
import com.zoho.creator.framework.model.ZCWorkSpace;
import com.zoho.creator.framework.model.components.ZCComponent;
import com.zoho.creator.framework.network.NetworkUtil;
import com.zoho.creator.framework.user.ZOHOUser;
import com.zoho.creator.framework.utils.JSONParserNew;
import com.zoho.creator.framework.utils.URLPair;
import com.zoho.creator.framework.utils.ZCFileUtil;
import com.zoho.creator.framework.utils.ZCURLNew;
import com.zoho.creator.framework.utils.ZOHOCreator;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetAddress;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import server.StandInServer;

/** The repositories of ZOHOCreator's dagger component against the stand-in server, configured as the app's start does. */
@RunWith(RobolectricTestRunner.class)
public class StandInRepositoryTest {

    /**
     * A suspending call written from Java: it receives the continuation and returns either the
     * result or the coroutine suspension marker, as a Kotlin suspend function does.
     */
    interface Suspended<T> {
        Object call(Continuation<? super T> continuation) throws Exception;
    }

    /**
     * Runs the call inside runBlocking on the current thread and returns its result once the
     * coroutine completes.
     */
    static <T> T await(Suspended<T> call) throws Exception {
        return BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, continuation) -> {
            try {
                return call.call(continuation);
            } catch (Exception e) {
                // The lambda given to runBlocking cannot declare checked exceptions, so exceptions
                // are rethrown as they are instead of being wrapped; a test can then catch
                // ZCException itself.
                throw StandInRepositoryTest.<RuntimeException>rethrow(e);
            }
        });
    }

    /**
     * The caller picks RuntimeException for E, so nothing checked has to be declared; the cast is
     * unchecked, and the original exception object is what gets thrown.
     */
    @SuppressWarnings("unchecked")
    private static <E extends Exception> E rethrow(Exception e) throws E {
        throw (E) e;
    }

    /**
     * Hands out whatever token the test stores in token, and records a logout request in
     * loggedOut.
     */
    static final class TokenHelper implements ZCOauthHelper {
        String token;
        boolean loggedOut;

        @Override
        public Object getAccessToken(Continuation<? super String> continuation) {
            // Returns the token at once rather than suspending, so the caller resumes with it
            // straight away; it is null until setup assigns it.
            return token;
        }

        @Override
        public boolean isUserSignedIn() {
            return true;
        }

        @Override
        public String getTransformedUrl(String url) {
            return url;
        }

        @Override
        public boolean checkAndLogout() {
            // Lets a test check that a refused token led the framework to ask for a logout.
            loggedOut = true;
            return true;
        }
    }

    private StandInServer server;
    private final TokenHelper oAuth = new TokenHelper();
    private AppComponent repositories;

    @Before
    public void startServerAndConfigure() throws Exception {
        server = new StandInServer();
        // start(0) lets the server choose a port and returns it, and the port forms the host:port
        // domain.
        String domain = InetAddress.getLoopbackAddress().getHostAddress() + ":" + server.start(0);
        // A token the server accepts for that account; a test can replace it with one the server
        // never issued.
        oAuth.token = server.issueToken("anna@example.com");
        Context context = RuntimeEnvironment.getApplication();
        ZOHOCreator creator = ZOHOCreator.INSTANCE;
        creator.setOAuthHelper(oAuth);
        creator.setUISDK(false);
        creator.setCreatorPlatform(false);
        // Logs are not written and offline use is not restricted.
        creator.setBuildConfiguration(new BuildConfiguration() {
            public String getAgentVersion() { return "1"; }
            public boolean getBypassSSLErrorWithConsent() { return false; }
            public boolean getDisableWritingLogs() { return true; }
            public boolean getRestrictOffline() { return false; }
        });
        // Uses Robolectric's application files directory for the user's private files.
        ZCFileUtil.INSTANCE.setUserPrivateDirectory(context.getFilesDir());
        // Account and creator requests both go to the one server.
        creator.setDefaultAccountsDomain(domain);
        creator.setDefaultCreatorDomain(domain);
        ZOHOCreator.setPrefix("http");
        ZOHOCreator.initialize(context);
        repositories = creator.getDaggerAppComponent();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private static <T, R> List<R> map(List<T> list, java.util.function.Function<T, R> f) {
        // Maps a list in order, keeping duplicates.
        return list.stream().map(f).collect(Collectors.toList());
    }

    private ZCApplication application(String linkName) throws Exception {
        List<ZCApplication> apps = await(c -> repositories.getZCAppRepository().getApplicationList(null, false, c));
        // Fetches the whole application list and picks the app by link name; get() throws
        // NoSuchElementException when no app has that link name.
        return apps.stream().filter(app -> linkName.equals(app.getAppLinkName())).findFirst().get();
    }

    @Test
    public void applicationListOfTheDefaultWorkspace() throws Exception {
        AppListInfo info = await(c -> repositories.getZCAppRepository().getAppListInfo(null, false, c));
        assertEquals("bralatec", info.getDefaultWorkSpace().getName());
        // Apps come in the server's order.
        assertEquals(Arrays.asList("sales-tracker", "inventory"), map(info.getAppList(), ZCApplication::getAppLinkName));
        assertEquals(Arrays.asList("Sales Tracker", "Inventory"), map(info.getAppList(), ZCApplication::getAppName));
        assertEquals(Arrays.asList("bralatec", "bralatec"), map(info.getAppList(), ZCApplication::getAppOwner));
        // The application ID is kept as a string.
        assertEquals("90001", info.getAppList().get(0).getApplicationID());
    }

    @Test
    public void sectionListOfAnApplication() throws Exception {
        ZCApplication app = application("sales-tracker");
        SectionListInfo info = await(c -> repositories.getSectionListRepository().getSectionListInfo(app, true, false, c));
        List<ZCSection> sections = info.getSectionList();
        assertEquals(Arrays.asList("Orders", "Customers", "Dashboard", "Approvals"), map(sections, ZCSection::getSectionLinkName));
        // Section IDs are kept as strings; the second section is Customers.
        assertEquals("91002", sections.get(1).getSectionID());
        // Requires only these three among the first section's components, so extra components
        // don't fail it.
        assertTrue(map(sections.get(0).getComponentsWithSameInstance(), ZCComponent::getComponentLinkName)
                .containsAll(Arrays.asList("Add_Order", "All_Orders", "Order_Calendar")));
        List<ZCComponent> customers = sections.get(1).getComponents();
        assertEquals("Customer Map", customers.get(customers.size() - 1).getComponentName());
        // The section-list call updates the application object passed in: its theme color reads 3
        // afterwards, even though the app came from the earlier list call.
        assertEquals(3, app.getThemeColor());
    }

    @Test
    public void requestWithoutAValidTokenEndsTheSession() throws Exception {
        // A token the server never issued.
        oAuth.token = "not-issued";
        try {
            await(c -> repositories.getZCAppRepository().getAppListInfo(null, false, c));
            fail("the server refuses the token");
        } catch (ZCException e) {
            // The failure surfaces as a ZCException of type 10 carrying the server's error text,
            // and the helper's checkAndLogout has been called.
            assertEquals(10, e.getType());
            assertEquals("INVALID_OAUTHTOKEN", e.getMessage());
            assertTrue(oAuth.loggedOut);
        }
    }

    @Test
    public void userDetails() throws Exception {
        ZOHOUser user = await(c -> repositories.getUserRepository().getZohoUser(true, c));
        assertEquals("Anna", user.getDisplayName());
        assertEquals("70001", user.getZuId());
        // All of the user's addresses, in the server's order.
        assertEquals(Arrays.asList("anna@example.com", "anna.souza@example.org"), user.getEmailAddresses());
        assertEquals("pt", user.getLanguage());
    }

    @Test
    public void workspaceListFollowsTheDefaultSetThroughTheApi() throws Exception {
        WorkSpaceRepository workSpaces = repositories.getWorkSpaceRepository();
        WorkSpaceInfo before = await(c -> workSpaces.getWorkSpaceInfo(false, c));
        assertEquals(Arrays.asList("bralatec", "brunolima"), map(before.getWorkSpaceList(), ZCWorkSpace::getName));
        assertEquals("80001", before.getDefaultWorkSpace().getWorkSpaceId());
        ZCWorkSpace other = before.getWorkSpaceList().get(1);
        // Makes the second workspace the default with a PATCH to the URL built for it, sending its
        // ID as workspace_id in a JSON body.
        URLPair urlPair = ZCURLNew.getSetDefaultWorkSpaceURL(other);
        String body = new JSONObject().put("workspace_id", other.getWorkSpaceId()).toString();
        String response = await(c -> NetworkUtil.INSTANCE.postURLUsingPatchMethod(urlPair, "Set Default Workspace", body, c));
        // The parser reports success for the server's reply.
        assertTrue(JSONParserNew.Companion.parseSetDefaultWorkSpaceAPIResponse(response));
        // Fetched again the same way, the list now reports the other workspace as default, so the
        // first result was not reused.
        WorkSpaceInfo after = await(c -> workSpaces.getWorkSpaceInfo(false, c));
        assertEquals("brunolima", after.getDefaultWorkSpace().getName());
    }

    @Test
    public void notificationCountOfAnApplication() throws Exception {
        NotificationRepository notifications = repositories.getNotificationRepository();
        ZCApplication sales = application("sales-tracker");
        ZCApplication inventory = application("inventory");
        // Counts come from the server per application: two for one app and none for the other.
        assertEquals(2, (int) await(c -> notifications.getNotificationCount(sales, c)));
        assertEquals(0, (int) await(c -> notifications.getNotificationCount(inventory, c)));
    }
}
