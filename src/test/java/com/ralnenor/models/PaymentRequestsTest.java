/*
 * Runs Card and Charge payment calls end to end against a local PaymentApiServer, checking both
 * the callback each call reaches and what the server stored. Before each test the "_root_api_url"
 * preference is pointed at the server and the CardFlight singleton gets an API and account token,
 * so every request goes there; afterwards the server and any fixed-reply server are stopped. Calls
 * are asynchronous: a Recorder is passed as handler, await pumps the main looper until a callback
 * arrives, and its event string, "name" or "name: message", is compared.
 */
package com.ralnenor.models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.ralnenor.interfaces.CardFlightAuthHandler;
import com.ralnenor.interfaces.CardFlightCaptureHandler;
import com.ralnenor.interfaces.CardFlightPaymentHandler;
import com.ralnenor.interfaces.CardFlightTokenizationHandler;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import paymentapi.PaymentApiServer;

@RunWith(RobolectricTestRunner.class)
public class PaymentRequestsTest {

    /**
     * Holds the charges and cards the library's requests create; tests read them back by token
     * with charge and card.
     */
    private PaymentApiServer server;
    /**
     * Set only by replyToEveryRequestWith and null otherwise, which stopServer checks.
     */
    private HttpServer fixedReply;
    private Context context;

    @Before
    public void pointTheLibraryAtTheStandIn() throws Exception {
        server = new PaymentApiServer("sk_test_key");
        context = RuntimeEnvironment.getApplication();
        // commit writes the preference synchronously, so it is in place before any request in the
        // test reads it.
        context.getSharedPreferences("cf_pref", 0).edit().putString("_root_api_url", server.url()).commit();
        // The singleton keeps these values across tests, so resetting them here stops a changed
        // API token or logging setting from leaking into the next test.
        CardFlight.getInstance().setApiTokenAndAccountToken("sk_test_key", "acct_1");
        CardFlight.getInstance().setLogging(false);
    }

    @After
    public void stopServer() {
        server.stop();
        if (fixedReply != null) {
            fixedReply.stop(0);
        }
    }

    /** Points the library at a server that gives every request the same 200 reply. */
    private void replyToEveryRequestWith(String body) throws Exception {
        // Port 0 lets the system pick a free port, read back through getAddress when the URL is
        // built.
        fixedReply = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        fixedReply.createContext("/", exchange -> {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            // The content length is the byte count of the UTF-8 body, not its character count.
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        fixedReply.start();
        // Overwrites the URL set in setUp, so later requests bypass PaymentApiServer, which keeps
        // running until stopServer.
        context.getSharedPreferences("cf_pref", 0).edit()
                .putString("_root_api_url", "http://127.0.0.1:" + fixedReply.getAddress().getPort()).commit();
    }

    @Test
    public void tokensGoOutWithRequestsAndLoggingFollowsTheSetting() {
        CardFlight.getInstance().setLogging(true);
        Recorder charged = charge(new Card("4242424242424242", 12, 30, "123"), 12.5);
        // The server records the account token sent with the charge under "account_token".
        assertEquals("acct_1", server.charge(charged.charge.getToken()).get("account_token"));
        // With logging on, chargeCard writes "Card chargeCard" under the DebugLog tag.
        assertTrue(ShadowLog.getLogsForTag("DebugLog").stream().anyMatch(l -> l.msg.equals("Card chargeCard")));

        CardFlight.getInstance().setLogging(false);
        ShadowLog.clear();
        // The server refuses the wrong key and its message reaches transactionFailed; with logging
        // off nothing reaches DebugLog after the clear.
        CardFlight.getInstance().setApiToken("sk_wrong");
        Recorder refused = charge(new Card("4242424242424242", 12, 30, "123"), 12.5);
        assertEquals("transactionFailed: Invalid API key", refused.event);
        assertTrue(ShadowLog.getLogsForTag("DebugLog").isEmpty());
    }

    @Test
    public void chargeCardSendsTheAmountInCentsAndReturnsTheServersCharge() {
        Recorder result = charge(new Card("4242424242424242", 12, 30, "123"), 12.5);

        assertEquals("transactionSuccessful", result.event);
        Map<String, String> stored = server.charge(result.charge.getToken());
        // 12.5 becomes 1250 cents; chargeCard captures at once, and the reference id in the
        // callback's Charge is the one the server stored.
        assertEquals("1250", stored.get("amount"));
        assertEquals("true", stored.get("captured"));
        assertEquals(stored.get("reference_id"), result.charge.getReferenceId());

        Locale before = Locale.getDefault();
        // Under Locale.FRANCE a locale-formatted 1234.5 would carry a decimal comma and a grouping
        // space, yet the server must get plain 123450 cents; finally restores the locale so other
        // tests are unaffected.
        Locale.setDefault(Locale.FRANCE);
        try {
            Recorder grouped = charge(new Card("4242424242424242", 12, 30, "123"), 1234.5);
            assertEquals("transactionSuccessful", grouped.event);
            assertEquals("123450", server.charge(grouped.charge.getToken()).get("amount"));
        } finally {
            Locale.setDefault(before);
        }
    }

    @Test
    public void refusedCardAndDownServerReachTransactionFailed() {
        // A number failing the Luhn check is still sent, and the server's error message is passed
        // through.
        assertEquals("transactionFailed: Your card number is incorrect",
                charge(new Card("4242424242424241", 12, 30, "123"), 3.0).event);

        // With the server stopped the request cannot connect, so only the failure prefix is
        // checked, as the message comes from the network error.
        server.stop();
        assertTrue(charge(new Card("4242424242424242", 12, 30, "123"), 3.0).event.startsWith("transactionFailed"));
    }

    @Test
    public void replyThatIsNotJsonFailsTheCharge() throws Exception {
        replyToEveryRequestWith("<html>Bad gateway</html>");

        // A body that is not JSON is passed through unchanged as the failure message.
        assertEquals("transactionFailed: <html>Bad gateway</html>",
                charge(new Card("4242424242424242", 12, 30, "123"), 3.0).event);
    }

    @Test
    public void swipedCardIsChargedWithItsRawData() {
        // Swiped card with no card type; its raw track bytes are sent in place of the keyed
        // fields.
        Card swiped = new Card("**** **** ****1111", 12, 25, "", "JOHN DOE ", "1111", null);
        swiped.setRawData("%B4111111111111111^DOE/JOHN^2512101?".getBytes());

        Recorder result = charge(swiped, 1.0);

        assertEquals("transactionSuccessful", result.event);
        // The stored card value starts with "2542", the hex of the track's first two characters
        // "%B", in the hex form of raw data that CardTest checks.
        assertTrue(server.charge(result.charge.getToken()).get("card").startsWith("2542"));
    }

    @Test
    public void tokenizeReturnsTheServersToken() {
        Recorder result = new Recorder();
        new Card("4242424242424242", 12, 30, "123").tokenize(result, context);
        result.await();

        // The callback carries the token itself, which the server issues with a "card_" prefix and
        // which then looks up the stored last4.
        assertTrue(result.event.startsWith("tokenizationSuccessful: card_"));
        assertEquals("4242", server.card(result.token).get("last4"));

        Recorder refused = new Recorder();
        // A four-digit number reaches tokenizationFailed with the server's message.
        new Card("1234", 12, 30, "123").tokenize(refused, context);
        refused.await();
        assertEquals("tokenizationFailed: Your card number is incorrect", refused.event);
    }

    @Test
    public void authCardHoldsTheChargeUncapturedUntilCaptureCharge() {
        Recorder auth = new Recorder();
        new Card("4242424242424242", 12, 30, "123").authCard(amount(20.0), auth, context);
        auth.await();
        assertEquals("authValid", auth.event);
        String token = auth.charge.getToken();
        // authCard leaves the charge uncaptured on the server.
        assertEquals("false", server.charge(token).get("captured"));

        Recorder capture = new Recorder();
        // captureCharge takes its token from the params map; the callback's Charge keeps that
        // token and the server marks it captured.
        auth.charge.captureCharge(token(token), capture, context);
        capture.await();
        assertEquals("captureSuccessful", capture.event);
        assertEquals(token, capture.charge.getToken());
        assertEquals("true", server.charge(token).get("captured"));

        Recorder declined = new Recorder();
        new Card("4242424242424241", 12, 30, "123").authCard(amount(20.0), declined, context);
        declined.await();
        assertEquals("authFailed: Your card number is incorrect", declined.event);
    }

    @Test
    public void refundIsLimitedToWhatWasCharged() {
        Charge charge = charge(new Card("4242424242424242", 12, 30, "123"), 12.5).charge;
        HashMap refund = token(charge.getToken());
        // The amount goes into the same token map, which is reused for the second refund below.
        refund.put(Charge.REQUEST_KEY_AMOUNT, 5.0);

        Recorder first = new Recorder();
        charge.refund(refund, first, context);
        first.await();
        assertEquals("transactionSuccessful", first.event);
        // 5.0 is sent as 500 cents and stored as amount_refunded.
        assertEquals("500", server.charge(charge.getToken()).get("amount_refunded"));

        Locale before = Locale.getDefault();
        Locale.setDefault(Locale.FRANCE);
        try {
            Charge large = charge(new Card("4242424242424242", 12, 30, "123"), 2000.0).charge;
            HashMap grouped = token(large.getToken());
            grouped.put(Charge.REQUEST_KEY_AMOUNT, 1234.5);
            Recorder refunded = new Recorder();
            large.refund(grouped, refunded, context);
            refunded.await();
            // 1234.5 under the French locale still arrives as 123450 cents; the 2000.0 charge
            // leaves room for that refund.
            assertEquals("123450", server.charge(large.getToken()).get("amount_refunded"));
        } finally {
            Locale.setDefault(before);
        }

        refund.put(Charge.REQUEST_KEY_AMOUNT, 8.0);
        Recorder second = new Recorder();
        charge.refund(refund, second, context);
        second.await();
        // 5.00 already refunded plus 8.00 makes 13.00, more than the 12.50 charged, so the server
        // refuses this refund.
        assertEquals("transactionFailed: Refund amount exceeds the charge", second.event);
    }

    @Test
    public void voidChargeVoidsTheServersCharge() throws Exception {
        Charge charge = charge(new Card("4242424242424242", 12, 30, "123"), 7.0).charge;

        Recorder result = new Recorder();
        charge.voidCharge(token(charge.getToken()), result, context);
        result.await();

        assertEquals("transactionSuccessful", result.event);
        assertEquals("true", server.charge(charge.getToken()).get("voided"));

        // This reply has status 200 and the right token but "voided": false, so voidCharge has to
        // read that field, not only the status, to report the failure.
        replyToEveryRequestWith("{\"token\": \"" + charge.getToken() + "\", \"voided\": false}");
        Recorder refused = new Recorder();
        charge.voidCharge(token(charge.getToken()), refused, context);
        refused.await();
        assertEquals("transactionFailed: Charge not voided", refused.event);
    }

    @Test
    public void unknownChargeTokenReachesEachFailureCallback() {
        // Built from an empty JSON object; each call below takes its token from its own params map
        // instead.
        Charge charge = new Charge(new org.json.JSONObject());
        HashMap refund = token("ch_missing");
        refund.put(Charge.REQUEST_KEY_AMOUNT, 1.0);

        // All three requests start before any await, so they may run at once; each Recorder
        // receives only its own handler's callback.
        Recorder refunded = new Recorder();
        charge.refund(refund, refunded, context);
        Recorder voided = new Recorder();
        charge.voidCharge(token("ch_missing"), voided, context);
        Recorder captured = new Recorder();
        charge.captureCharge(token("ch_missing"), captured, context);
        refunded.await();
        voided.await();
        captured.await();

        assertEquals("transactionFailed: No such charge: ch_missing", refunded.event);
        assertEquals("transactionFailed: No such charge: ch_missing", voided.event);
        // The capture failure goes to captureFailed, while refund and void failures go to
        // transactionFailed.
        assertEquals("captureFailed: No such charge: ch_missing", captured.event);
    }

    @Test
    public void captureReplyThatIsNotCapturedFails() {
        Recorder auth = new Recorder();
        new Card("4242424242424242", 12, 30, "123").authCard(amount(9.0), auth, context);
        auth.await();
        Recorder voided = new Recorder();
        // Voiding the authorized charge first makes the later capture fail.
        auth.charge.voidCharge(token(auth.charge.getToken()), voided, context);
        voided.await();

        Recorder capture = new Recorder();
        auth.charge.captureCharge(token(auth.charge.getToken()), capture, context);
        capture.await();

        assertEquals("captureFailed: Charge not captured", capture.event);
        // After the failed capture the server still holds the charge uncaptured.
        assertFalse(Boolean.parseBoolean(server.charge(auth.charge.getToken()).get("captured")));
    }

    /**
     * Runs chargeCard and blocks until the first callback, so the returned Recorder is already
     * filled in.
     */
    private Recorder charge(Card card, double amount) {
        Recorder result = new Recorder();
        card.chargeCard(amount(amount), result, context);
        result.await();
        return result;
    }

    /**
     * The amount is in currency units, keyed by Card's constants; the tests above show it reaching
     * the server in cents.
     */
    private static HashMap amount(double amount) {
        HashMap params = new HashMap();
        params.put(Card.REQUEST_KEY_AMOUNT, amount);
        params.put(Card.REQUEST_KEY_DESCRIPTION, "test order");
        return params;
    }

    /**
     * Params for Charge calls; refunds add REQUEST_KEY_AMOUNT to the returned map.
     */
    private static HashMap token(String token) {
        HashMap params = new HashMap();
        params.put(Charge.REQUEST_KEY_CHARGE_TOKEN, token);
        return params;
    }

    /** Takes every handler's callback and keeps the first one. */
    static final class Recorder implements CardFlightPaymentHandler, CardFlightAuthHandler,
            CardFlightCaptureHandler, CardFlightTokenizationHandler {
        /**
         * "name" or "name: message"; null until the first callback.
         */
        String event;
        /**
         * Set only by the success callbacks; failure callbacks leave it null.
         */
        Charge charge;
        String token;

        /**
         * Idles the main looper, where callbacks are posted, then sleeps 20 ms, up to 500 times or
         * about ten seconds, and fails with "no callback" if none arrived.
         */
        void await() {
            for (int i = 0; i < 500 && event == null; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    throw new AssertionError(e);
                }
            }
            assertNotNull("no callback", event);
        }

        private void record(String name, Charge result, String text) {
            // Later callbacks are dropped, so a second callback cannot overwrite the first result.
            if (event == null) {
                event = text == null ? name : name + ": " + text;
                charge = result;
            }
        }

        @Override public void transactionSuccessful(Charge c) { record("transactionSuccessful", c, null); }
        @Override public void transactionFailed(String message) { record("transactionFailed", null, message); }
        @Override public void authValid(Charge c) { record("authValid", c, null); }
        @Override public void authFailed(String message) { record("authFailed", null, message); }
        @Override public void captureSuccessful(Charge c) { record("captureSuccessful", c, null); }
        @Override public void captureFailed(String message) { record("captureFailed", null, message); }
        /**
         * token is stored on every call, even when an earlier callback already filled event.
         */
        @Override public void tokenizationSuccessful(String t) { token = t; record("tokenizationSuccessful", null, t); }
        @Override public void tokenizationFailed(String message) { record("tokenizationFailed", null, message); }
    }
}
