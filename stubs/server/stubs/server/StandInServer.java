// Stand-in for the servers the SDK talks to and that can't be had here: the gateway/3DS server
// (OAuth token, AReq), the directory server (its RSA key decrypts the device data), the ACS (CReq ->
// CRes) and the RAS test-management server (screenshots). Plain HTTP on this machine, JDK HttpServer.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.jose4j.jwe.JsonWebEncryption;
import org.jose4j.jwk.EcJwkGenerator;
import org.jose4j.jwk.EllipticCurveJsonWebKey;
import org.jose4j.jwk.PublicJsonWebKey;
import org.jose4j.jws.AlgorithmIdentifiers;
import org.jose4j.jws.JsonWebSignature;
import org.jose4j.keys.AesKey;
import org.jose4j.keys.EllipticCurves;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.KeyAgreement;

import okhttp3.tls.HeldCertificate;

public class StandInServer {

    /** One challenge: the ids, the CEK shared with the SDK, the code it must enter. */
    static class Challenge {
        String threeDSServerTransID, acsTransID, sdkTransID, messageVersion, uiType, code;
        byte[] cek;
        int counter;
        boolean whitelisting;
    }

    private final String clientId;
    private final String clientSecret;
    private final KeyPair dsKey;
    private final HeldCertificate acsCertificate = new HeldCertificate.Builder().commonName("ACS stand-in").build();
    private final SecureRandom random = new SecureRandom();
    private final Set<String> tokens = Collections.synchronizedSet(new HashSet<>());
    private final Map<String, Challenge> challenges = new ConcurrentHashMap<>();
    private final List<HttpServer> servers = new ArrayList<>();
    private String baseUrl;

    /** What the ACS decrypted, in order, and the error messages it was sent. */
    public final List<JsonObject> creqs = Collections.synchronizedList(new ArrayList<>());
    public final List<JsonObject> errorMessages = Collections.synchronizedList(new ArrayList<>());
    /** The JPEG screenshots the RAS received. */
    public final List<byte[]> screenshots = Collections.synchronizedList(new ArrayList<>());

    public StandInServer(String clientId, String clientSecret) throws Exception {
        this.clientId = clientId;
        this.clientSecret = clientSecret;
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        dsKey = generator.generateKeyPair();
    }

    /** The DS public key, base64 X.509 SubjectPublicKeyInfo: the SDK's dsKey. */
    public String dsPublicKey() {
        return Base64.getEncoder().encodeToString(dsKey.getPublic().getEncoded());
    }

    /** Starts the 3DS server, DS and ACS; answers the base URL for Configuration.baseUrl. */
    public String start(int port) throws IOException {
        HttpServer server = listen(port);
        server.createContext("/identity/connect/token", handler(this::token));
        server.createContext("/authentication/app", handler(this::authenticate));
        server.createContext("/acs", handler(this::acs));
        baseUrl = "http://localhost:" + server.getAddress().getPort() + "/";
        return baseUrl;
    }

    /** Starts the RAS where assets/configurations.properties points. */
    public void startRas(int port, String uploadPath) throws IOException {
        listen(port).createContext(uploadPath, handler(this::screenshot));
    }

    public void stop() {
        for (HttpServer server : servers) {
            server.stop(0);
        }
    }

    private HttpServer listen(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.start();
        servers.add(server);
        return server;
    }

    interface Handler {
        Object[] handle(HttpExchange exchange, String body) throws Exception;
    }

    /** Runs a handler that answers {status, content type, body}. */
    private HttpHandler handler(Handler handler) {
        return exchange -> {
            Object[] answer;
            try (InputStream in = exchange.getRequestBody()) {
                answer = handler.handle(exchange, new String(in.readAllBytes(), StandardCharsets.UTF_8));
            } catch (Exception e) {
                log("error: " + e);
                answer = new Object[]{400, "application/json", error("203", "Invalid message", e.toString())};
            }
            byte[] bytes = answer[2].toString().getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", (String) answer[1]);
            exchange.sendResponseHeaders((Integer) answer[0], bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        };
    }

    private static Object[] json(int status, Object body) {
        return new Object[]{status, "application/json", body};
    }

    private static JsonObject error(String code, String description, String detail) {
        JsonObject error = new JsonObject();
        error.addProperty("messageType", "Erro");
        error.addProperty("errorCode", code);
        error.addProperty("errorDescription", description);
        error.addProperty("errorDetail", detail);
        return error;
    }

    private Object[] token(HttpExchange exchange, String body) {
        Map<String, String> form = parseQuery(body);
        if (!"client_credentials".equals(form.get("grant_type")) || !clientId.equals(form.get("client_id"))
                || !clientSecret.equals(form.get("client_secret"))) {
            return json(401, error("401", "Unauthorized", "unknown client"));
        }
        // Tokens are kept for the life of the server and never expire, so the 3600 seconds of
        // expires_in are not enforced, unlike an OAuth server, which refuses a token once it has
        // expired.
        String token = UUID.randomUUID().toString();
        tokens.add(token);
        JsonObject answer = new JsonObject();
        answer.addProperty("access_token", token);
        answer.addProperty("token_type", "Bearer");
        answer.addProperty("expires_in", 3600);
        answer.addProperty("scope", "authentication");
        return json(200, answer);
    }

    private Object[] authenticate(HttpExchange exchange, String body) throws Exception {
        String authorization = exchange.getRequestHeaders().getFirst("Authorization");
        if (authorization == null || !authorization.startsWith("Bearer ") || !tokens.contains(authorization.substring(7))) {
            return json(401, error("401", "Unauthorized", "no valid bearer token"));
        }
        JsonObject aReq = JsonParser.parseString(body).getAsJsonObject();
        JsonObject appInfo = aReq.getAsJsonObject("appInfo");
        JsonObject aRes = new JsonObject();
        aRes.addProperty("messageType", "ARes");
        aRes.addProperty("messageVersion", text(aReq, "messageVersion"));
        aRes.addProperty("threeDsServerTransId", UUID.randomUUID().toString());
        aRes.addProperty("dsTransId", UUID.randomUUID().toString());
        aRes.addProperty("acsTransId", UUID.randomUUID().toString());
        aRes.addProperty("acsReferenceNumber", "ACS_STAND_IN_00001");
        aRes.addProperty("sdkTransId", text(appInfo, "sdkTransId"));
        try {
            JsonWebEncryption deviceData = new JsonWebEncryption();
            deviceData.setCompactSerialization(text(appInfo, "sdkEncData"));
            deviceData.setKey(dsKey.getPrivate());
            // The device data is only decrypted and logged; none of its content is checked before
            // the flow goes on.
            log("device data " + deviceData.getPlaintextString());
        } catch (Exception e) {
            JsonObject error = error("302", "Data Decryption Failure", "sdkEncData: " + e.getMessage());
            error.add("threeDsServerTransId", aRes.get("threeDsServerTransId"));
            return json(200, error);
        }
        String cardNumber = aReq.has("card") ? text(aReq.getAsJsonObject("card"), "cardNumber") : "";
        if (cardNumber.isEmpty()) {
            return json(200, error("201", "Required Data Element Missing", "card.cardNumber"));
        }
        // The flow depends only on the card number's last digit, not on any risk check: a card
        // ending in 3 gives uiType "03", a challenge with a multi-select screen. A last digit of 1
        // to 5 gives a challenge of UI type 01 to 05, and any other last character gives a
        // frictionless Y.
        String uiType = "0" + cardNumber.charAt(cardNumber.length() - 1);
        if (!"01 02 03 04 05".contains(uiType)) {
            aRes.addProperty("status", "Y");
            aRes.addProperty("transStatus", "Y");
            return json(200, aRes);
        }
        Challenge challenge = new Challenge();
        challenge.threeDSServerTransID = text(aRes, "threeDsServerTransId");
        challenge.acsTransID = text(aRes, "acsTransId");
        challenge.sdkTransID = text(aRes, "sdkTransId");
        challenge.messageVersion = text(aReq, "messageVersion");
        challenge.uiType = uiType;
        challenge.code = newCode();
        challenge.whitelisting = aReq.has("threeDsRequestorChallengeInd")
                && aReq.get("threeDsRequestorChallengeInd").getAsInt() == 9;

        // ECDH of a fresh ACS key with the SDK's, Concat KDF with the AReq's sdkReferenceNumber.
        EllipticCurveJsonWebKey acsKey = EcJwkGenerator.generateJwk(EllipticCurves.P256);
        PublicJsonWebKey sdkKey = PublicJsonWebKey.Factory.newPublicJwk(appInfo.getAsJsonObject("sdkEphemPubKey").toString());
        KeyAgreement agreement = KeyAgreement.getInstance("ECDH");
        agreement.init(acsKey.getPrivateKey());
        agreement.doPhase(sdkKey.getPublicKey(), true);
        challenge.cek = concatKdf(agreement.generateSecret(), text(appInfo, "sdkReferenceNumber"));
        challenges.put(challenge.acsTransID, challenge);

        JsonObject signedContent = new JsonObject();
        signedContent.addProperty("acsURL", baseUrl + "acs");
        signedContent.add("acsEphemPubKey", JsonParser.parseString(acsKey.toJson()));
        signedContent.add("sdkEphemPubKey", appInfo.get("sdkEphemPubKey"));
        JsonWebSignature jws = new JsonWebSignature();
        jws.setPayload(signedContent.toString());
        jws.setAlgorithmHeaderValue(AlgorithmIdentifiers.ECDSA_USING_P256_CURVE_AND_SHA256);
        // acsCertificate is built without an issuer, so the x5c chain holds a single self-signed
        // certificate rather than one issued under a directory server CA.
        jws.setCertificateChainHeaderValue(acsCertificate.certificate());
        jws.setKey(acsCertificate.keyPair().getPrivate());
        aRes.addProperty("acsSignedContent", jws.getCompactSerialization());
        JsonObject rendering = new JsonObject();
        rendering.addProperty("acsInterface", "01");
        rendering.addProperty("acsUiTemplate", uiType);
        aRes.add("acsRenderingType", rendering);
        aRes.addProperty("status", "C");
        aRes.addProperty("transStatus", "C");
        return json(200, aRes);
    }

    private static byte[] concatKdf(byte[] z, String partyVInfo) throws Exception {
        byte[] v = partyVInfo.getBytes(StandardCharsets.UTF_8);
        ByteBuffer input = ByteBuffer.allocate(4 + z.length + 4 + 4 + 4 + v.length + 4);
        input.putInt(1).put(z).putInt(0).putInt(0).putInt(v.length).put(v).putInt(256);
        return MessageDigest.getInstance("SHA-256").digest(input.array());
    }

    private Object[] acs(HttpExchange exchange, String body) throws Exception {
        if (body.trim().startsWith("{")) {
            JsonObject message = JsonParser.parseString(body).getAsJsonObject();
            errorMessages.add(message);
            log("error message " + message);
            return json(200, "{}");
        }
        JsonWebEncryption jwe = new JsonWebEncryption();
        jwe.setCompactSerialization(body.trim());
        Challenge challenge = challenges.get(jwe.getKeyIdHeaderValue());
        if (challenge == null) {
            return json(200, error("301", "Transaction ID Not Recognised", "kid"));
        }
        jwe.setKey(new AesKey(challenge.cek));
        JsonObject cReq = JsonParser.parseString(jwe.getPlaintextString()).getAsJsonObject();
        creqs.add(cReq);
        log("CReq " + cReq);
        if (!String.format("%03d", challenge.counter).equals(text(cReq, "sdkCounterStoA"))) {
            return json(200, error("302", "Data Decryption Failure", "sdkCounterStoA"));
        }
        JsonObject cRes = new JsonObject();
        cRes.addProperty("threeDSServerTransID", challenge.threeDSServerTransID);
        cRes.addProperty("acsTransID", challenge.acsTransID);
        cRes.addProperty("sdkTransID", challenge.sdkTransID);
        cRes.addProperty("messageType", "CRes");
        cRes.addProperty("messageVersion", challenge.messageVersion);
        cRes.addProperty("acsCounterAtoS", String.format("%03d", challenge.counter++));

        if (cReq.has("challengeCancel")) {
            complete(cRes, false);
        } else if ("Y".equals(text(cReq, "resendChallenge"))) {
            challenge.code = newCode();
            screen(cRes, challenge);
        } else if (cReq.has("oobContinue")) {
            complete(cRes, cReq.get("oobContinue").getAsBoolean());
        } else if (cReq.has("challengeHTMLDataEntry")) {
            complete(cRes, challenge.code.equals(parseQuery(text(cReq, "challengeHTMLDataEntry")).get("code")));
        } else if (cReq.has("challengeDataEntry")) {
            String entry = text(cReq, "challengeDataEntry");
            boolean right;
            if (challenge.uiType.equals("01")) {
                right = challenge.code.equals(entry);
            } else {
                List<String> chosen = List.of(entry.split(","));
                right = !entry.isEmpty() && List.of("mobile", "email").containsAll(chosen)
                        && (challenge.uiType.equals("03") || chosen.size() == 1);
            }
            complete(cRes, right);
        } else if (cReq.has("challengeNoEntry")) {
            complete(cRes, false);
        } else {
            screen(cRes, challenge);
        }
        JsonWebEncryption answer = new JsonWebEncryption();
        answer.setAlgorithmHeaderValue("dir");
        answer.setEncryptionMethodHeaderParameter("A128CBC-HS256");
        answer.setKey(new AesKey(challenge.cek));
        answer.setPlaintext(cRes.toString());
        return new Object[]{200, "application/jose", answer.getCompactSerialization()};
    }

    private static void complete(JsonObject cRes, boolean authenticated) {
        cRes.addProperty("challengeCompletionInd", "Y");
        cRes.addProperty("transStatus", authenticated ? "Y" : "N");
    }

    /** The challenge screen of the transaction's UI type. */
    private static void screen(JsonObject cRes, Challenge challenge) {
        cRes.addProperty("challengeCompletionInd", "N");
        cRes.addProperty("acsUiType", challenge.uiType);
        cRes.addProperty("challengeInfoHeader", "Confirm your purchase");
        cRes.addProperty("whyInfoLabel", "Why this step?");
        cRes.addProperty("whyInfoText", "Your bank checks that it is you.");
        cRes.addProperty("expandInfoLabel", "Need help?");
        cRes.addProperty("expandInfoText", "Contact your bank.");
        if (challenge.whitelisting) {
            cRes.addProperty("whitelistingInfoText", "Trust this merchant");
        }
        switch (challenge.uiType) {
            case "01":
                cRes.addProperty("challengeInfoText", "Your code is " + challenge.code + " (the stand-in ACS sends no SMS).");
                cRes.addProperty("challengeInfoLabel", "Code");
                cRes.addProperty("challengeInfoTextIndicator", "Y");
                cRes.addProperty("submitAuthenticationLabel", "Submit");
                cRes.addProperty("resendInformationLabel", "Resend code");
                break;
            case "02":
            case "03":
                cRes.addProperty("challengeInfoText", "Choose where the code goes.");
                cRes.addProperty("challengeInfoLabel", "Send to");
                cRes.addProperty("submitAuthenticationLabel", "Next");
                JsonArray options = new JsonArray();
                options.add(JsonParser.parseString("{\"mobile\":\"Mobile ***12\"}"));
                options.add(JsonParser.parseString("{\"email\":\"E-mail a***@example.com\"}"));
                cRes.add("challengeSelectInfo", options);
                break;
            case "04":
                cRes.addProperty("challengeInfoText", "Approve the payment in your banking app.");
                cRes.addProperty("challengeAddInfo", "Then come back and continue.");
                cRes.addProperty("oobContinueLabel", "Continue");
                break;
            default:
                String html = "<html><body><p>Your code is " + challenge.code + "</p>"
                        + "<form action=\"HTTPS://EMV3DS/challenge\" method=\"get\">"
                        + "<input name=\"code\"/><input type=\"submit\" name=\"submit\" value=\"verify\"/></form></body></html>";
                cRes.addProperty("acsHTML", Base64.getUrlEncoder().withoutPadding().encodeToString(html.getBytes(StandardCharsets.UTF_8)));
        }
    }

    private Object[] screenshot(HttpExchange exchange, String body) {
        byte[] image = Base64.getMimeDecoder().decode(text(JsonParser.parseString(body).getAsJsonObject(), "base64String"));
        if (image.length < 3 || (image[0] & 0xff) != 0xFF || (image[1] & 0xff) != 0xD8 || (image[2] & 0xff) != 0xFF) {
            return json(400, error("203", "Not a JPEG", "base64String"));
        }
        screenshots.add(image);
        log("screenshot " + screenshots.size() + ": " + image.length + " bytes");
        return json(200, "{}");
    }

    private String newCode() {
        return String.format("%06d", random.nextInt(1_000_000));
    }

    private static String text(JsonObject object, String name) {
        JsonElement member = object == null ? null : object.get(name);
        return member == null || member.isJsonNull() ? "" : member.getAsString();
    }

    private static Map<String, String> parseQuery(String query) {
        Map<String, String> values = new HashMap<>();
        for (String pair : query.split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0) {
                values.put(URLDecoder.decode(pair.substring(0, equals), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
            }
        }
        return values;
    }

    private static void log(String message) {
        System.out.println("[stand-in] " + message);
    }

    /** Starts by itself: [port] [ras port] [client id] [client secret]. */
    public static void main(String[] args) throws Exception {
        StandInServer server = new StandInServer(args.length > 2 ? args[2] : "client", args.length > 3 ? args[3] : "secret");
        String url = server.start(args.length > 0 ? Integer.parseInt(args[0]) : 8088);
        server.startRas(args.length > 1 ? Integer.parseInt(args[1]) : 8089, "/ras/screenshot");
        System.out.println("3DS server, DS and ACS stand-in at " + url + " (Configuration.baseUrl)");
        System.out.println("dsKey " + server.dsPublicKey());
    }
}
