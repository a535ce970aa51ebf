/*
 * Reads the data value of a result response into a UserSession. ResultParser.parseContent passes
 * parseBody in as the data reader, so parseSession runs once parseResult reaches the data field,
 * with the parser on that value's opening token. It collects each known field into a local, then
 * builds the session from four of them through the constructor and applies the rest through
 * setters.
 */
package velnedex.corp.velderio.core.data.parser;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import velnedex.corp.velderio.core.ClientContext;
import velnedex.corp.velderio.core.bean.DepositLimitBean;
import velnedex.corp.velderio.core.bean.GatewayUserInfo;
import velnedex.corp.velderio.core.bean.UserSession;
import velnedex.corp.velderio.core.data.user.UserData;

import java.io.IOException;

public class UserSessionParser extends ResultParser<UserSession> {

    /**
     * Passes a null listener, so this parser is built without one.
     */
    public UserSessionParser(ClientContext context) {
        super(context, null);
    }

    /**
     * Every field is optional, and a missing one stays null in the session. Names are
     * case-sensitive, a repeated field overwrites the earlier value, and unknown fields go to skipChildren().
     */
    public static UserSession parseSession(final ClientContext context,
                                           final JsonParser p) throws IOException {
        String currentName;
        // The first nextToken moves from the object's START_OBJECT to its first field name, or to
        // END_OBJECT for an empty object, which skips the loop and yields a session of nulls.
        JsonToken token = p.nextToken();
        String sessionId = null;
        String sessionStartTime = null;
        GatewayUserInfo userInfo = null;
        UserData userData = null;
        String platform = null;
        String trustToken = null;
        String workFlow = null;
        DepositLimitBean workflowData = null;
        String playerUuid = null;
        String email = null;
        String address = null;
        String city = null;
        String postalCode = null;
        String feedbackEmail = null;
        String lastName = null;
        String firstName = null;
        String dayOfBirth = null;
        String cellphoneNumber = null;

        while (token != JsonToken.END_OBJECT && token != null) {
            currentName = p.getCurrentName();
            p.nextToken(); // advance to value
            // Each case reads its value at the current token; the nested parsers are relied on to
            // stop on the last token of their object, because the nextToken at the loop's end must
            // reach the next field name.
            switch (currentName) {
                case "sessionId":
                    sessionId = p.getValueAsString();
                    break;
                case "sessionStartTime":
                    sessionStartTime = p.getValueAsString();
                    break;
                case "platformToken":
                    // The platformToken field is kept in this local and applied through
                    // setPlatformToken after the loop.
                    platform = p.getValueAsString();
                    break;
                case "userSettings":
                    userData = UserData.read(context, p);
                    break;
                case "userInfo":
                    userInfo = GatewayUserInfo.parse(context, p);
                    break;
                case "trustToken":
                    trustToken = p.getValueAsString();
                    break;
                case "workflow":
                    workFlow = p.getValueAsString();
                    break;
                case "workflowData":
                    workflowData = DepositLimitBean.parse(p);
                    break;
                case "playerUuid":
                    playerUuid = p.getValueAsString();
                    break;
                case "email":
                    email = p.getValueAsString();
                    break;
                case "postalCode":
                    postalCode = p.getValueAsString();
                    break;
                case "city":
                    city = p.getValueAsString();
                    break;
                case "address":
                    address = p.getValueAsString();
                    break;
                case "feedbackEmail":
                    feedbackEmail = p.getValueAsString();
                    break;
                case "cellphoneNumber":
                    cellphoneNumber = p.getValueAsString();
                    break;
                case "dayOfBirth":
                    dayOfBirth = p.getValueAsString();
                    break;
                case "firstName":
                    firstName = p.getValueAsString();
                    break;
                case "lastName":
                    lastName = p.getValueAsString();
                    break;
                default:
                    p.skipChildren();
                    // for unknown tokens
                    break;
            }
            token = p.nextToken();
        }
        // sessionId, sessionStartTime, userData and userInfo go to the constructor; every setter
        // below is called even when its value is null, so absent fields are passed as null.
        UserSession session = new UserSession(sessionId, sessionStartTime, userData, userInfo);
        session.setPlatformToken(platform);
        session.setTrustToken(trustToken);
        session.setWorkflow(workFlow);
        session.setWorkflowData(workflowData);

        session.setPlayerUuid(playerUuid);
        session.setEmail(email);
        session.setPostalCode(postalCode);
        session.setCity(city);
        session.setAddress(address);

        session.setFeedbackEmail(feedbackEmail);

        session.setCellphoneNumber(cellphoneNumber);
        session.setDayOfBirth(dayOfBirth);
        session.setFirstName(firstName);
        session.setLastName(lastName);

        return session;
    }

    @Override
    public UserSession parseBody(JsonParser p) throws IOException {
        return parseSession(mContext, p);
    }

}
