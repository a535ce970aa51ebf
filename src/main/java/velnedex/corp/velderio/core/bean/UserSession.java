/*
 * A mutable holder for a user session: ids and tokens, personal and contact details, and a
 * workflow name with optional deposit-limit data. The session id, start time, settings and gateway
 * user info come from the constructor. Settings and user info never change afterwards, while every
 * other field has a setter and may start out null. The workflow checks compare the stored workflow
 * string with fixed names, and a SessionToken can refresh the id and the platform token.
 */
package velnedex.corp.velderio.core.bean;

import velnedex.corp.velderio.core.data.user.UserData;

public class UserSession {
    
    /**
     * Workflow names are matched exactly and case-sensitively by the is...Workflow checks. Because
     * all nine names differ, at most one check is true at a time.
     */
    private static final String WORKFLOW_HIGH_DEPOSIT_LIMIT_EXISTING = "HIGH_DEPOSIT_LIMIT_EXISTING";
    private static final String WORKFLOW_HIGH_DEPOSIT_LIMIT_REGISTRATION = "HIGH_DEPOSIT_LIMIT_REGISTRATION";
    private static final String WORKFLOW_KYC_VERIFICATION_EXPIRED = "KYC_VERIFICATION_EXPIRED";
    private static final String WORKFLOW_OTP = "OTP";
    private static final String WORKFLOW_PASSWORD_EXPIRED = "PASSWORD_EXPIRED";
    private static final String WORKFLOW_UPGRADE_ACCOUNT = "UPGRADEACCOUNT";
    private static final String WORKFLOW_UPGRADE_MARKETING_PREFERENCES = "UPGRADE_MARKETING_PREFERENCES";
    private static final String WORKLOW_EMAIL = "EMAIL";
    private static final String WORKLOW_TAC = "TAC";
    
    private String address;
    private String cellphoneNumber;
    private String city;
    private String dayOfBirth;
    private String email;
    private String feedbackEmail;
    private String firstName;
    private String lastName;
    private String platformToken;
    private String playerUuid;
    private String postalCode;
    private final GatewayUserInfo userInfo;
    /**
     * Fixed at construction; getSettings returns this same reference.
     */
    private final UserData settings;
    private String sessionId;
    private String sessionStartTime;
    private String trustToken;
    /**
     * Stays null until setWorkflow is called, and while it is null every is...Workflow check
     * returns false.
     */
    private String workflow;
    /**
     * Set independently of workflow; nothing here ties this data to a particular workflow name.
     */
    private DepositLimitBean workflowData;

    public UserSession(String sessionId,
                       String sessionStartTime,
                       UserData settings,
                       GatewayUserInfo userInfo) {
        this.sessionId = sessionId;
        this.sessionStartTime = sessionStartTime;
        this.settings = settings;
        this.userInfo = userInfo;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setCellphoneNumber(String cellphoneNumber) {
        this.cellphoneNumber = cellphoneNumber;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setDayOfBirth(String dayOfBirth) {
        this.dayOfBirth = dayOfBirth;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setFeedbackEmail(String feedbackEmail) {
        this.feedbackEmail = feedbackEmail;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setPlatformToken(String platformToken) {
        this.platformToken = platformToken;
    }

    public void setPlayerUuid(String playerUuid) {
        this.playerUuid = playerUuid;
    }

    public void setPostalCode(String postalCode) {
        this.postalCode = postalCode;
    }

    public void setTrustToken(String trustToken){
        this.trustToken = trustToken;
    }

    public void setWorkflow(String workflow) {
        this.workflow = workflow;
    }

    /**
     * Replaces any earlier data, and passing null clears it.
     */
    public void setWorkflowData(DepositLimitBean workflowData) {
        this.workflowData = workflowData;
    }

    public void updateFromSessionToken(SessionToken token) {
        // Both values are overwritten even when null, which SessionToken.parse yields for any
        // field absent from the JSON.
        this.sessionId = token.sessionId;
        this.platformToken = token.platformToken;
    }

    public String getAddress() {
        return address;
    }

    public String getCellphoneNumber() {
        return cellphoneNumber;
    }

    public String getCity() {
        return city;
    }

    public String getDayOfBirth() {
        return dayOfBirth;
    }

    public String getEmail() {
        return email;
    }

    public String getFeedbackEmail() {
        return feedbackEmail;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getPlatformToken() {
        return platformToken;
    }

    public String getPlayerUuid() {
        return playerUuid;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getSessionStartTime() {
        return sessionStartTime;
    }

    public UserData getSettings() {
        return settings;
    }

    public String getTrustToken(){
        return trustToken;
    }

    public GatewayUserInfo getUserInfo() {
        return userInfo;
    }

    public DepositLimitBean getWorkflowData() {
        return workflowData;
    }

    public boolean isEmailWorkflow() {
        // The constant comes first, so a null workflow gives false instead of throwing.
        return WORKLOW_EMAIL.equals(workflow);
    }

    public boolean isHighDepositLimitExistingWorkflow() {
        return WORKFLOW_HIGH_DEPOSIT_LIMIT_EXISTING.equals(workflow);
    }

    public boolean isHighDepositLimitRegistrationWorkflow() {
        return WORKFLOW_HIGH_DEPOSIT_LIMIT_REGISTRATION.equals(workflow);
    }

    public boolean isKycVerificationExpiredWorkflow() {
        return WORKFLOW_KYC_VERIFICATION_EXPIRED.equals(workflow);
    }

    public boolean isOtpWorkflow() {
        return WORKFLOW_OTP.equals(workflow);
    }

    public boolean isPasswordExpiredWorkflow() {
        return WORKFLOW_PASSWORD_EXPIRED.equals(workflow);
    }

    public boolean isTacWorkflow() {
        return WORKLOW_TAC.equals(workflow);
    }

    public boolean isUpgradeAccountWorkflow() {
        return WORKFLOW_UPGRADE_ACCOUNT.equals(workflow);
    }

    public boolean isUpgradeMarketingPreferencesWorkflow() {
        return WORKFLOW_UPGRADE_MARKETING_PREFERENCES.equals(workflow);
    }
}
