/*
 * Stand-in for the Token endpoint (GET /api/Token) that VerifyTokenManager calls to generate and to check a
 * script token. It is a licence check, so it always refuses: CheckInfo.Result "3" with an Info message and
 * no valid Sign. Tests only; never built into the app.
 */
package stubserver;

public final class ScriptApi {

    /** The refusal message the app shows as it is. */
    public static final String REFUSED_INFO = "授權驗證未通過，請購買後使用";

    public ScriptApi(StubServer server) {
        server.on("/api/Token", request -> StubServer.Reply.json(
                "{\"CheckInfo\":{\"Result\":\"3\",\"Info\":\"" + REFUSED_INFO + "\",\"ExpireDate\":\"0\"},\"Sign\":\"\"}"));
    }
}
