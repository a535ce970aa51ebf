/*
 * Holds a KYC verification state in final fields: five booleans, a list of required document types
 * and a biometrics status. fromJson builds an instance by streaming tokens from a Jackson parser,
 * while the @SerializedName annotations give Gson the JSON names. equals, hashCode and toString
 * all cover the same seven fields. The two nested enums map wire strings to constants, but they
 * fall back differently when the text is unknown.
 */
package velnedex.corp.velderio.core.data;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import app.version.ToStringHelper;


public final class KycStatus {
    @SerializedName("isFullyVerified")
    private final boolean isKycFullyVerified;
    @SerializedName("requiredDocuments")
    private final List<RequiredDocumentType> requiredDocuments;
    @SerializedName("ageVerified")
    private final boolean ageVerified;
    @SerializedName("addressVerified")
    private final boolean addressVerified;
    @SerializedName("contraAccountSet")
    private final boolean contraAccountSet;
    @SerializedName("isDeposited")
    private final boolean isDeposited;
    @SerializedName("biometricsStatus")
    private final BiometricsStatus status;

    public KycStatus(
            boolean isKycFullyVerified,
            List<RequiredDocumentType> requiredDocuments,
            boolean ageVerified,
            boolean addressVerified,
            boolean contraAccountSet,
            boolean isDeposited,
            BiometricsStatus status
    ) {
        this.isKycFullyVerified = isKycFullyVerified;
        // The list is stored as given, not copied, and getRequiredDocuments returns this same
        // list. Any change made to it later therefore shows up in equals, hashCode and toString.
        this.requiredDocuments = requiredDocuments;
        this.ageVerified = ageVerified;
        this.addressVerified = addressVerified;
        this.contraAccountSet = contraAccountSet;
        this.isDeposited = isDeposited;
        this.status = status;
    }
    
    @Override
    public final int hashCode() {
        // Hashes the same seven fields that matchesFields compares, so equal instances always hash
        // alike. The booleans come first to fit the parameter order of ObjectHashes.hash.
        return ObjectHashes.hash(
                this.isKycFullyVerified,
                this.ageVerified,
                this.addressVerified,
                this.contraAccountSet,
                this.isDeposited,
                this.requiredDocuments,
                this.status
        );
    }
    
    @Override
    public final boolean equals(Object obj) {
        return this.matchesFields(obj);
    }
    
    @Override
    public final String toString() {
        // If a field is added, keep this name list in the same order as the array that fieldValues
        // returns.
        return ToStringHelper.format(this.fieldValues(), KycStatus.class, "isKycFullyVerified;requiredDocuments;ageVerified;addressVerified;contraAccountSet;isDeposited;status");
    }

    private boolean matchesFields(Object obj) {
        // instanceof is false for null and for other types, so both give false. Because the class
        // is final, no subclass can make the comparison asymmetric.
        if (obj instanceof KycStatus) {
            final KycStatus kycStatus = (KycStatus) obj;
            return isKycFullyVerified == kycStatus.isKycFullyVerified &&
                    Objects.equals(requiredDocuments, kycStatus.requiredDocuments) &&
                    ageVerified == kycStatus.ageVerified &&
                    addressVerified == kycStatus.addressVerified &&
                    contraAccountSet == kycStatus.contraAccountSet &&
                    isDeposited == kycStatus.isDeposited &&
                    Objects.equals(status, kycStatus.status);
        } return false;
    }

    private Object[] fieldValues() {
        return new Object[] {this.isKycFullyVerified, this.requiredDocuments, this.ageVerified, this.addressVerified, this.contraAccountSet, this.isDeposited, this.status};
    }

    /**
     * Expects the parser to be on the object's START_OBJECT, so that the first nextToken reaches a
     * field name. Reading stops at the matching END_OBJECT or at the end of input. Fields missing
     * from the JSON keep the defaults below: false, an empty list and a null status.
     */
    public static KycStatus fromJson(JsonParser jsonParser) throws IOException {
        boolean isFullyVerified = false;
        boolean isDeposited = false;
        boolean ageVerified = false;
        boolean addressVerified = false;
        boolean contraAccountSet = false;
        List<RequiredDocumentType> requiredDocuments = new ArrayList<>();
        // Stays null when the object has no biometricsStatus field, whereas a present but
        // unmatched value, or JSON null, becomes UNKNOWN through fromName.
        BiometricsStatus status = null;

        JsonToken currentToken = jsonParser.nextToken();
        while (currentToken != JsonToken.END_OBJECT && currentToken != null) {
            String fieldName = jsonParser.getCurrentName();
            // move from the field name to its value
            jsonParser.nextToken();
            // A switch on a String throws NullPointerException when fieldName is null, which
            // happens if the parser is not on a field name at this point.
            switch (fieldName) {
                case "isFullyVerified":
                    // getBooleanValue throws a parse exception unless the value is JSON true or
                    // false, so a quoted "true" or a null fails.
                    isFullyVerified = jsonParser.getBooleanValue();
                    break;
                case "ageVerified":
                    ageVerified = jsonParser.getBooleanValue();
                    break;
                case "addressVerified":
                    addressVerified = jsonParser.getBooleanValue();
                    break;
                case "contraAccountSet":
                    contraAccountSet = jsonParser.getBooleanValue();
                    break;
                case "requiredDocuments":
                    // The value must be an array. Each pass moves to the next element, and names
                    // that fromName does not know are dropped, so ["id","passport","other"] yields
                    // [PASSPORT, OTHER].
                    while (jsonParser.nextToken() != JsonToken.END_ARRAY) {
                        RequiredDocumentType type = RequiredDocumentType.fromName(jsonParser.getValueAsString());
                        if (type != null)
                            requiredDocuments.add(type);
                    }
                    break;
                case "biometricsStatus":
                    status = BiometricsStatus.fromName(jsonParser.getValueAsString());
                    break;
                case "isDeposited":
                    isDeposited = jsonParser.getBooleanValue();
                    // falls through to the skip below
                default:
                    // Skips the nested object or array of an unknown field, so the next nextToken
                    // reaches the following field name. For a scalar, including the boolean of
                    // isDeposited, skipChildren does nothing.
                    jsonParser.skipChildren();
            }
            currentToken = jsonParser.nextToken();
        }

        return new KycStatus(
                isFullyVerified
                , requiredDocuments
                , ageVerified
                , addressVerified
                , contraAccountSet
                , isDeposited
                , status
        );
    }

    @SerializedName("addressVerified")
    public boolean getAddressVerified() {
        return this.addressVerified;
    }

    @SerializedName("ageVerified")
    public boolean getAgeVerified() {
        return this.ageVerified;
    }

    @SerializedName("contraAccountSet")
    public boolean getContraAccountSet() {
        return this.contraAccountSet;
    }

    @SerializedName("isFullyVerified")
    public boolean getKycFullyVerified() {
        return this.isKycFullyVerified;
    }

    @SerializedName("requiredDocuments")
    public List<RequiredDocumentType> getRequiredDocuments() {
        return this.requiredDocuments;
    }

    @SerializedName("biometricsStatus")
    public BiometricsStatus getBiometricsStatus() {
        return this.status;
    }

    /**
     * The public name field holds the wire string and is separate from Enum.name(): PASSPORT.name
     * is "id", while PASSPORT.name() returns "PASSPORT".
     */
    public enum RequiredDocumentType {
        @SerializedName("id")
        PASSPORT("id"),
        @SerializedName("driver_license")
        DRIVER_LICENCE("driver_license"),
        @SerializedName("bank_statement")
        BANK_STATEMENT("bank_statement"),
        @SerializedName("statement_of_wealth")
        STATEMENT_OF_WEALTH("statement_of_wealth"),
        @SerializedName("other")
        OTHER("other"),
        @SerializedName("select_document")
        SELECT_DOCUMENT("select_document");

        public final String name;

        RequiredDocumentType(String name) {
            this.name = name;
        }

        /**
         * Matches the wire string, not the constant name, and returns null when nothing matches.
         * fromName("id") gives PASSPORT, while fromName("PASSPORT") and fromName(null) both give
         * null.
         */
        public static RequiredDocumentType fromName(String name) {
            for (RequiredDocumentType requiredDocumentType: RequiredDocumentType.values()) {
                if (requiredDocumentType.name.equals(name)) {
                    return requiredDocumentType;
                }
            }
            return null;
        }
    }

    public enum BiometricsStatus {
        NOT_REQUIRED("NOT_REQUIRED"),
        REQUIRED_PHOTO("REQUIRED_PHOTO"),
        REQUIRED_VIDEO("REQUIRED_VIDEO"),
        REQUIRED_PHOTO_AND_DOCUMENT("REQUIRED_PHOTO_AND_DOCUMENT"),
        REQUIRED_VIDEO_AND_DOCUMENT("REQUIRED_VIDEO_AND_DOCUMENT"),
        REQUIRED_MOTION_AND_DOCUMENT("REQUIRED_MOTION_AND_DOCUMENT"),
        PENDING("PENDING"),
        PASSED("PASSED"),
        FAILED("FAILED"),
        UNKNOWN("");

        public final String name;

        BiometricsStatus(String name) {
            this.name = name;
        }

        /**
         * Unlike RequiredDocumentType.fromName, this never returns null: unmatched text or null
         * maps to UNKNOWN. Matching is case-sensitive, so fromName("passed") also gives UNKNOWN.
         */
        public static BiometricsStatus fromName(String name) {
            for (BiometricsStatus biometricsStatus: BiometricsStatus.values()) {
                if (biometricsStatus.name.equals(name)) {
                    return biometricsStatus;
                }
            }
            return BiometricsStatus.UNKNOWN;
        }
    }
}
