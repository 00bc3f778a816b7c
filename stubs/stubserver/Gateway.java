/*
 * Plain stand-in for the card payment gateway (OnePay, secure.onepay.vn), which can't be reached
 * here; the app finds it at MikiConfig.getPaymentUrl() (system property mikiapp.paymentUrl). It is
 * served by StubServer under /onecomm-pay and declines every payment:
 *   POST verifycardapi.op   the ATM card check: accepted, with the bank's auth URL (auth.op)
 *   POST verifyauthapi.op   the ATM card's OTP: declined (vpc_TxnResponseCode=1); 7 without its auth URL
 *   GET  auth.op, vpc.op    the bank's page and the credit-card page: back to vpc_ReturnURL, declined
 * Answers are query-style text, as the app's ATMVertifyCardResponse/ATMVerifyAuthResponse read them.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

final class Gateway {
    private Gateway() {
    }

    static void handle(HttpExchange ex) throws IOException {
        StubServer.Req r = new StubServer.Req(ex);
        String ref = r.q("vpc_MerchTxnRef", "");
        // the app's readers need a value after each "="
        String declined = "vpc_TxnResponseCode=1&vpc_Message=" + enc("Ngân hàng từ chối giao dịch") + (ref.isEmpty() ? "" : "&vpc_MerchTxnRef=" + enc(ref));
        Store.log("gateway " + r.method + " " + r.path + " " + ref);
        if (r.is("GET", "/onecomm-pay/auth.op") || r.is("GET", "/onecomm-pay/vpc.op")) {
            String back = r.q("vpc_ReturnURL", "");
            ex.getResponseHeaders().set("Location", back + (back.contains("?") ? "&" : "?") + declined);
            ex.sendResponseHeaders(302, -1);
            ex.close();
            return;
        }
        String body;
        int status = 200;
        if (r.is("POST", "/onecomm-pay/verifycardapi.op")) {
            String base = "http://" + ex.getRequestHeaders().getFirst("Host");
            String auth = base + "/onecomm-pay/auth.op?vpc_MerchTxnRef=" + enc(ref) + "&vpc_ReturnURL=" + enc(r.q("vpc_ReturnURL", ""));
            body = "vpc_TxnResponseCode=0&vpc_MerchTxnRef=" + enc(ref) + "&vpc_Message=Approved&vpc_AuthSite=bank&vpc_AuthURL=" + enc(auth);
        } else if (r.is("POST", "/onecomm-pay/verifyauthapi.op")) {
            // an OTP for a card it checked (its auth URL) is declined; one without is an error
            body = r.q("vpc_AuthURL", "").contains("/onecomm-pay/auth.op") ? declined : "vpc_TxnResponseCode=7&vpc_Message=Unknown";
        } else {
            status = 404;
            body = "vpc_TxnResponseCode=7&vpc_Message=Not found";
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    private static String enc(String s) {
        return URLEncoder.encode(s, StandardCharsets.UTF_8);
    }
}
