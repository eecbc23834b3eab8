/*
 * Holds a user's profile in two layers. Gson-mapped fields match the cloud's member JSON, and
 * transient fields hold local account and app state such as login details, sync positions,
 * onboarding flags and unit choices. Gson skips transient fields by default, so only the profile
 * layer is read from or written to JSON. Every member is a plain getter or setter with no
 * conversion. The class has only the implicit no-argument constructor, which Gson uses, so the
 * empty-string defaults apply to keys absent from a response.
 */
package com.welrovex.levl.data.source.cloud.model;

import com.google.gson.annotations.SerializedName;

public class UserModel {

    /**
     * Each string profile field starts as "" and changes only through a setter or a value read
     * from JSON.
     */
    @SerializedName("title")
    String title = "";
    @SerializedName("first_name")
    String firstName = "";
    @SerializedName("last_name")
    String lastName = "";
    @SerializedName("suffix")
    String suffix = "";
    @SerializedName("phone_number")
    String phoneNum = "";
    @SerializedName("address_line_1")
    String addressLine1 = "";
    @SerializedName("address_line_2")
    String addressLine2 = "";
    @SerializedName("address_line_3")
    String addressLine3 = "";
    @SerializedName("city")
    String city = "";
    @SerializedName("state")
    String state = "";
    @SerializedName("postal_code")
    String postalCode = "";
    @SerializedName("country")
    String country = "";
    @SerializedName("twitter_handle")
    String twitterId = "";
    @SerializedName("facebook_handle")
    String facebookId = "";

    /**
     * Stored as an int, not a boolean, like the other flags in this class.
     */
    @SerializedName("facebook_registered")
    int isOnFacebook = 0;

    @SerializedName("gender")
    String gender = "";

    @SerializedName("date_of_birth")
    String dateOfBirth = "";

    /**
     * Has no initializer, so a response without "mem_level" leaves it at 0.
     */
    @SerializedName("mem_level")
    int memberLevel;

    /**
     * Every field from here down is transient. Gson neither reads nor writes these, so they change
     * only through setters or direct access from within the package.
     */
    transient int isProUser, hasSeenProfileSetup;

    /**
     * id is initialised to 0 explicitly; the other longs have no initializer and also start at 0.
     */
    transient long id = 0,lastReadingGuidanceTimestamp, lastRetrievedCloudBodyReadingTimestamp, lastRetrievedCloudLevlReadingTimestamp, lastRetrievedRecordIndex, lastRetrievedErrorIndex;
    /**
     * The login email and password are transient and so never appear in this model's JSON. The
     * request models in this package take credentials as separate arguments instead.
     */
    transient String emailId = "", password = "", levlReadingUnits = "", name = "", pairedDevice = "";
    /**
     * The int flags here and on the following lines have no initializer and start at 0. Each is
     * exposed through an is... getter that still returns an int.
     */
    transient int pairedUser, hasSeenDeviceSetUp, hasSeenInitialEducation, hasSeenFirstReadingInstructions, isProfileUploaded;
    transient String weightUnits = "", profilePicturePath = "", facebookPictureData = "";
    transient int shouldDisplayReadingExplanation;
    /**
     * Separate from pairedDevice; the two are set through different setters, and nothing here
     * keeps them in step.
     */
    transient String deviceSerialNumber = "";

    public void setDeviceSerialNumber(String deviceSerialNumber) {
        this.deviceSerialNumber = deviceSerialNumber;
    }

    public String getDeviceSerialNumber() {
        return deviceSerialNumber;
    }

    public String getTitle() {
        return title;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getSuffix() {
        return suffix;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public String getAddressLine1() {
        return addressLine1;
    }

    public int getIsOnFacebook() {
        return isOnFacebook;
    }

    public long getId() {
        return id;
    }

    public String getEmailId() {
        return emailId;
    }

    /**
     * Returns the password text exactly as it was set; this class does no hashing or masking.
     */
    public String getPassword() {
        return password;
    }

    /**
     * Named like a boolean getter but returns the raw int, so callers compare it themselves, for
     * example against 0.
     */
    public int isHasSeenDeviceSetUp() {
        return hasSeenDeviceSetUp;
    }

    public int isHasSeenInitialEducation() {
        return hasSeenInitialEducation;
    }

    public int isHasSeenFirstReadingInstructions() {
        return hasSeenFirstReadingInstructions;
    }

    public long getLastReadingGuidanceTimestamp() {
        return lastReadingGuidanceTimestamp;
    }

    public long getLastRetrievedCloudBodyReadingTimestamp() {
        return lastRetrievedCloudBodyReadingTimestamp;
    }

    public long getLastRetrievedCloudLevlReadingTimestamp() {
        return lastRetrievedCloudLevlReadingTimestamp;
    }

    public long getLastRetrievedRecordIndex() {
        return lastRetrievedRecordIndex;
    }

    public long getLastRetrievedErrorIndex() {
        return lastRetrievedErrorIndex;
    }

    public String getLevlReadingUnits() {
        return levlReadingUnits;
    }

    public String getName() {
        return name;
    }

    public String getPairedDevice() {
        return pairedDevice;
    }

    /**
     * An int, unlike the String pairedDevice.
     */
    public int getPairedUser() {
        return pairedUser;
    }

    public String getWeightUnits() {
        return weightUnits;
    }

    public int isProfileUploaded() {
        return isProfileUploaded;
    }

    public String getProfilePicturePath() {
        return profilePicturePath;
    }

    public int isShouldDisplayReadingExplanation() {
        return shouldDisplayReadingExplanation;
    }

    public String getAddressLine2() {
        return addressLine2;
    }

    public String getAddressLine3() {
        return addressLine3;
    }

    public String getCity() {
        return city;
    }

    public String getState() {
        return state;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public String getCountry() {
        return country;
    }

    public String getTwitterId() {
        return twitterId;
    }

    public String getFacebookId() {
        return facebookId;
    }

    /**
     * Reads the same field as getIsOnFacebook(); both return it unchanged.
     */
    public int isOnFacebook() {
        return isOnFacebook;
    }

    public String getGender() {
        return gender;
    }

    public String getDateOfBirth() {
        return dateOfBirth;
    }

    public int getMemberLevel() {
        return memberLevel;
    }

    /**
     * isProUser is transient, so pro status is never taken from JSON here; memberLevel is the only
     * level value Gson fills.
     */
    public int isProUser() {
        return isProUser;
    }

    public int isHasSeenProfileSetup() {
        return hasSeenProfileSetup;
    }

    /**
     * Transient, so picture data never enters the profile JSON.
     */
    public String getFacebookPictureData() {
        return facebookPictureData;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    public void setAddressLine1(String addressLine1) {
        this.addressLine1 = addressLine1;
    }

    public void setAddressLine2(String addressLine2) {
        this.addressLine2 = addressLine2;
    }

    public void setAddressLine3(String addressLine3) {
        this.addressLine3 = addressLine3;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setPostalCode(String postalCode) {
        this.postalCode = postalCode;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setTwitterId(String twitterId) {
        this.twitterId = twitterId;
    }

    public void setFacebookId(String facebookId) {
        this.facebookId = facebookId;
    }

    public void setIsOnFacebook(int isOnFacebook) {
        this.isOnFacebook = isOnFacebook;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setDateOfBirth(String dateOfBirth) {
        this.dateOfBirth = dateOfBirth;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setMemberLevel(int memberLevel) {
        this.memberLevel = memberLevel;
    }

    public void setEmailId(String emailId) {
        this.emailId = emailId;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setHasSeenDeviceSetUp(int hasSeenDeviceSetUp) {
        this.hasSeenDeviceSetUp = hasSeenDeviceSetUp;
    }

    public void setHasSeenInitialEducation(int hasSeenInitialEducation) {
        this.hasSeenInitialEducation = hasSeenInitialEducation;
    }

    public void setHasSeenFirstReadingInstructions(int hasSeenFirstReadingInstructions) {
        this.hasSeenFirstReadingInstructions = hasSeenFirstReadingInstructions;
    }

    public void setHasSeenProfileSetup(int hasSeenProfileSetup) {
        this.hasSeenProfileSetup = hasSeenProfileSetup;
    }

    /**
     * Stores millis as given; unlike RecordModel, this class keeps its timestamps as longs and
     * does no UTC string conversion.
     */
    public void setLastReadingGuidanceTimestamp(long lastReadingGuidanceTimestamp) {
        this.lastReadingGuidanceTimestamp = lastReadingGuidanceTimestamp;
    }

    public void setLastRetrievedCloudBodyReadingTimestamp(long lastRetrievedCloudBodyReadingTimestamp) {
        this.lastRetrievedCloudBodyReadingTimestamp = lastRetrievedCloudBodyReadingTimestamp;
    }

    public void setLastRetrievedCloudLevlReadingTimestamp(long lastRetrievedCloudLevlReadingTimestamp) {
        this.lastRetrievedCloudLevlReadingTimestamp = lastRetrievedCloudLevlReadingTimestamp;
    }

    /**
     * The record and error indexes are plain longs with no ordering check, so a smaller value
     * simply replaces a larger one.
     */
    public void setLastRetrievedRecordIndex(long lastRetrievedRecordIndex) {
        this.lastRetrievedRecordIndex = lastRetrievedRecordIndex;
    }

    public void setLastRetrievedErrorIndex(long lastRetrievedErrorIndex) {
        this.lastRetrievedErrorIndex = lastRetrievedErrorIndex;
    }

    public void setLevlReadingUnits(String levlReadingUnits) {
        this.levlReadingUnits = levlReadingUnits;
    }

    /**
     * name is stored apart from firstName and lastName; nothing here derives one from the others.
     */
    public void setName(String name) {
        this.name = name;
    }

    public void setPairedDevice(String pairedDevice) {
        this.pairedDevice = pairedDevice;
    }

    public void setPairedUser(int pairedUser) {
        this.pairedUser = pairedUser;
    }

    public void setWeightUnits(String weightUnits) {
        this.weightUnits = weightUnits;
    }

    /**
     * Drops the "is" prefix in its name but writes isProfileUploaded.
     */
    public void setProfileUploaded(int profileUploaded) {
        isProfileUploaded = profileUploaded;
    }

    public void setProfilePicturePath(String profilePicturePath) {
        this.profilePicturePath = profilePicturePath;
    }

    public void setShouldDisplayReadingExplanation(int shouldDisplayReadingExplanation) {
        this.shouldDisplayReadingExplanation = shouldDisplayReadingExplanation;
    }

    /**
     * Likewise writes isProUser, despite the shorter setter name.
     */
    public void setProUser(int proUser) {
        isProUser = proUser;
    }

    public void setFacebookPictureData(String facebookPictureData) {
        this.facebookPictureData = facebookPictureData;
    }

}
