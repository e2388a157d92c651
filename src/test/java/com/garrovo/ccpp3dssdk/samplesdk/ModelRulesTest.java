/*
 * Checks values that the SDK's models and helpers derive rather than simply store. These include
 * parameter lookups that fall back from a group to the ungrouped value, and message categories and
 * statuses worked out from AReq and ARes fields. They also include error codes chosen while
 * parsing an error packet, log messages split into pieces, and the jose4j key and provider
 * choices. Each test builds its own objects; only ShadowLog is cleared before use.
 */
package com.garrovo.ccpp3dssdk.samplesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.garrovo.ccpp3dssdk.models.ThreeDSRequestorAuthInd;
import com.garrovo.ccpp3dssdk.models.ThreeDSRequestorChallengeInd;
import com.garrovo.ccpp3dssdk.models.TransStatus;
import com.garrovo.ccpp3dssdk.referenceapp.pojo.ARes;
import com.garrovo.ccpp3dssdk.referenceapp.util.Logger;
import com.garrovo.ccpp3dssdk.samplesdk.helpers.ErrorEvent;
import com.garrovo.ccpp3dssdk.samplesdk.helpers.LogUtils;
import com.garrovo.ccpp3dssdk.samplesdk.models.AReq;
import com.garrovo.ccpp3dssdk.spec.InvalidInputException;

import org.jose4j.jwk.EcJwkGenerator;
import org.jose4j.jwk.JsonWebKey;
import org.jose4j.jwk.SimpleJwkFilter;
import org.jose4j.jws.AlgorithmIdentifiers;
import org.jose4j.jws.JsonWebSignature;
import org.jose4j.jwx.Headers;
import org.jose4j.jca.ProviderContext;
import org.jose4j.keys.EllipticCurves;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

import app.transaction.jwk.JwkFilters;
import app.transaction.keys.StaticKeyResolver;
import app.transaction.provider.ProviderContexts;

@RunWith(RobolectricTestRunner.class)
public class ModelRulesTest {

    @Test
    public void configParametersFallBackToTheParameterWithoutAGroup() {
        ConfigParameters parameters = new ConfigParameters();
        // A null group stores a parameter that every group falls back to when it lacks its own.
        // visa has only other, so timeout reads 5 until visa sets 7.
        parameters.addParam(null, "timeout", "5");
        parameters.addParam("visa", "other", "x");
        assertEquals("5", parameters.getParamValue("visa", "timeout"));
        parameters.addParam("visa", "timeout", "7");
        assertEquals("7", parameters.getParamValue("visa", "timeout"));
        // removeParam returns the removed value, and the ungrouped 5 shows through again. A
        // missing name gives an empty string from both get and remove.
        assertEquals("7", parameters.removeParam("visa", "timeout"));
        assertEquals("5", parameters.getParamValue("visa", "timeout"));
        assertEquals("", parameters.getParamValue(null, "missing"));
        assertEquals("", parameters.removeParam("visa", "missing"));
        // A null parameter name is refused with InvalidInputException.
        assertThrows(InvalidInputException.class, () -> parameters.addParam("visa", null, "1"));
    }

    @Test
    public void uiCustomizationKeepsWhatIsSet() {
        UiCustomization ui = new UiCustomization();
        ButtonCustomization submit = new ButtonCustomization();
        submit.setBackgroundColor("#112233");
        submit.setCornerRadius(4);
        submit.setTextFontSize(12);
        ui.setButtonCustomization(submit, "SUBMIT");
        // A button is looked up by enum or by name and comes back as the same object that was set.
        // An unset type gives null, and an unknown name throws InvalidInputException.
        assertSame(submit, ui.getButtonCustomization(com.garrovo.ccpp3dssdk.spec.UiCustomization.ButtonType.SUBMIT));
        assertEquals("#112233", ui.getButtonCustomization("SUBMIT").getBackgroundColor());
        assertEquals(12, ui.getButtonCustomization("SUBMIT").getTextFontSize());
        assertNull(ui.getButtonCustomization("CANCEL"));
        assertThrows(InvalidInputException.class, () -> ui.getButtonCustomization("PRESS"));

        // Toolbar, label and text box customizations are kept as given and read back unchanged.
        ToolbarCustomization toolbar = new ToolbarCustomization();
        toolbar.setHeaderText("Secure checkout");
        ui.setToolbarCustomization(toolbar);
        LabelCustomization label = new LabelCustomization();
        label.setHeadingTextFontSize(20);
        ui.setLabelCustomization(label);
        TextBoxCustomization textBox = new TextBoxCustomization();
        textBox.setBorderWidth(2);
        ui.setTextBoxCustomization(textBox);
        assertEquals("Secure checkout", ui.getToolbarCustomization().getHeaderText());
        assertEquals(20, ui.getLabelCustomization().getHeadingTextFontSize());
        assertEquals(2, ui.getTextBoxCustomization().getBorderWidth());
    }

    @Test
    public void aReqDerivesTheMessageCategoryFromTheAuthIndicator() {
        // Even with most constructor arguments null, device channel and acquirer code come out
        // set.
        AReq aReq = new AReq("x", null, null, "02", "m", null, null, null, null, null, null);
        assertEquals("01", aReq.getDeviceChannel());
        assertEquals("KBANK", aReq.getAcquirerCode());
        // The message category follows the auth indicator: 04 gives 02, while 03 and the unmapped
        // 99 give 01.
        aReq.setThreeDsRequestorAuthInd("03");
        assertEquals("01", aReq.getMessageCategory());
        aReq.setThreeDsRequestorAuthInd("04");
        assertEquals("02", aReq.getMessageCategory());
        aReq.setThreeDsRequestorAuthInd("99");
        assertEquals("01", aReq.getMessageCategory());

        // Lookups by code or by title: an unknown title falls back to PaymentTransaction, and
        // challenge code 81 falls back to NoPreference.
        assertEquals(ThreeDSRequestorAuthInd.MaintainCard, ThreeDSRequestorAuthInd.Companion.from("05"));
        assertEquals(ThreeDSRequestorAuthInd.AddCard, ThreeDSRequestorAuthInd.Companion.fromTitle("add card"));
        assertEquals(ThreeDSRequestorAuthInd.PaymentTransaction, ThreeDSRequestorAuthInd.Companion.fromTitle("?"));
        assertEquals(ThreeDSRequestorChallengeInd.ChallengeRequestedWithWhitelistPrompt, ThreeDSRequestorChallengeInd.Companion.from(9));
        assertEquals(ThreeDSRequestorChallengeInd.NoPreference, ThreeDSRequestorChallengeInd.Companion.from(81));
        assertEquals(ThreeDSRequestorChallengeInd.ChallengeRequestedMandate,
                ThreeDSRequestorChallengeInd.Companion.fromTitle("challenge requested (mandate)"));
    }

    @Test
    public void aResTellsErrorsAndStatus() {
        ARes aRes = new ARes();
        aRes.setStatus("C");
        // Status C maps to TransStatus.C and means a challenge. A numeric status such as 500
        // counts as an error and has no TransStatus.
        assertFalse(aRes.isErrorMessage());
        assertSame(TransStatus.C, aRes.getStatusType());
        assertTrue(aRes.isChallenge());
        aRes.setStatus("500");
        assertTrue(aRes.isErrorMessage());
        assertNull(aRes.getStatusType());
        // A null status is not a challenge, and setting an error code alone makes the ARes an
        // error.
        aRes.setStatus(null);
        assertFalse(aRes.isChallenge());
        aRes.setErrorCode("203");
        assertTrue(aRes.isErrorMessage());
    }

    @Test
    public void errorEventInitReadsTheErrorPacket() {
        ErrorEvent event = new ErrorEvent();
        // init fills the code, description and detail from the members of a JSON error packet.
        event.init("{\"errorCode\":\"203\",\"errorDescription\":\"Format Invalid\",\"errorDetail\":\"bad format\"}");
        assertEquals("203", event.getErrorCode());
        assertEquals("Format Invalid", event.getErrorDescription());
        assertEquals("bad format", event.getErrorDetail());
        // init throws the ErrorEvent itself: a packet lacking members gives 201, and text that is
        // not JSON gives 101.
        ErrorEvent missing = assertThrows(ErrorEvent.class, () -> new ErrorEvent().init("{\"errorCode\":\"203\"}"));
        assertEquals("201", missing.getErrorCode());
        ErrorEvent noCode = assertThrows(ErrorEvent.class, () -> new ErrorEvent().init("{\"errorDescription\":\"x\"}"));
        assertEquals("201", noCode.getErrorCode());
        assertEquals("101", assertThrows(ErrorEvent.class, () -> new ErrorEvent().init("not json")).getErrorCode());
        // The factory events convert to events: e302 becomes a protocol error, and e101 a runtime
        // error that asks for an error request to be sent.
        assertEquals("protocolError", ErrorEvent.e302().toProtocolErrorAndShouldSendReq().getType());
        assertTrue(ErrorEvent.e101().toRuntimeErrorAndShouldSendReq().getShouldSendErrorReq());
    }

    @Test
    public void longLogsAreSplitIntoChunks() {
        ShadowLog.clear();
        // Logger.i cuts 2500 characters into pieces of at most 1000, which gives 1000, 1000 and
        // 500.
        Logger.i("chunks", "a".repeat(2500));
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("chunks");
        assertEquals(3, logs.size());
        assertEquals(1000, logs.get(0).msg.length());
        assertEquals(500, logs.get(2).msg.length());
        // LogUtils.longLog of 9000 characters also writes three entries, the third of them 1000
        // long.
        LogUtils.longLog("long", "b".repeat(9000));
        assertEquals(3, ShadowLog.getLogsForTag("long").size());
        assertEquals(1000, ShadowLog.getLogsForTag("long").get(2).msg.length());
    }

    @Test
    public void jose4jHelpersPickKeysAndProviders() throws Exception {
        JsonWebKey first = EcJwkGenerator.generateJwk(EllipticCurves.P256);
        first.setKeyId("k1");
        JsonWebKey second = EcJwkGenerator.generateJwk(EllipticCurves.P256);
        second.setKeyId("k2");
        JsonWebSignature jws = new JsonWebSignature();
        jws.setAlgorithmHeaderValue(AlgorithmIdentifiers.ECDSA_USING_P256_CURVE_AND_SHA256);
        jws.setKeyIdHeaderValue("k2");
        // The filter built from the JWS keeps only keys whose kid matches its header, here k2.
        SimpleJwkFilter filter = JwkFilters.createFilter(jws);
        assertEquals(List.of(second), filter.filter(List.of(first, second)));

        // The static resolver returns its own key even for an empty key list.
        assertSame(first.getKey(), new StaticKeyResolver(first.getKey()).resolveKey(jws, List.of()));

        ProviderContext context = new ProviderContext();
        Headers headers = new Headers();
        headers.setStringHeaderValue("alg", "dir");
        // Direct encryption selects the supplied-key provider context, and RSA-OAEP selects the
        // general one.
        assertSame(context.getSuppliedKeyProviderContext(), ProviderContexts.selectProviderContext(headers, context));
        headers.setStringHeaderValue("alg", "RSA-OAEP");
        assertSame(context.getGeneralProviderContext(), ProviderContexts.selectProviderContext(headers, context));
    }
}
