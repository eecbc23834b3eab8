/*
 * Keeps a user's contact details, profile, onboarding flags, device pairing and sync progress in
 * one process-wide object reached through getUserInstance. Data arrives either field by field
 * through the setters or in bulk through copyUserFromModelToInstance, which overwrites most fields
 * from a cloud UserModel. restoreDefaults puts most fields back to their starting values.
 * getUserFromPrefString parses JSON into a separate object rather than into the shared one. No
 * method synchronizes, so every caller reads and writes the same mutable fields.
 */
package com.welrovex.levl.data.source.local.model;

import com.google.gson.Gson;
import com.welrovex.levl.data.source.cloud.model.UserModel;

import java.io.Serializable;

/*
    Data Model for the user data.
    This is a singleton.
 */

public class LocalisedModelForUser implements Serializable{

    /**
     * Created eagerly when the class loads. Because the constructor is private, getUserInstance
     * hands out this same object on every call.
     */
    private static LocalisedModelForUser instance = new LocalisedModelForUser();

    public boolean isWeightUnitsInPounds() {
        return isWeightUnitsInPounds;
    }

    public void setWeightUnitsInPounds(boolean weightUnitsInPounds) {
        isWeightUnitsInPounds = weightUnitsInPounds;
    }

    public long getLastReadingTimeStamp() {
        return lastReadingTimeStamp;
    }

    public void setLastReadingTimeStamp(long lastReadingTimeStamp) {
        this.lastReadingTimeStamp = lastReadingTimeStamp;
    }

    public void setProtocolRevision(long protocolRevision) {
        this.protocolRevision = protocolRevision;
    }

    public void setFirmwareRevision(long firmwareRevision) {
        this.firmwareRevision = firmwareRevision;
    }

    public void setHardwareRevision(long hardwareRevision) {
        this.hardwareRevision = hardwareRevision;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setFacebookId(String facebookId) {
        this.facebookId = facebookId;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDateOfBirth(String dateOfBirth) {
        this.dateOfBirth = dateOfBirth;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setHasSeenInitialEducation(boolean hasSeenInitialEducation) {
        this.hasSeenInitialEducation = hasSeenInitialEducation;
    }

    public void setHasSeenDeviceSetup(boolean hasSeenDeviceSetup) {
        this.hasSeenDeviceSetup = hasSeenDeviceSetup;
    }

    public void setHasSeenProfileSetup(boolean hasSeenProfileSetup) {
        this.hasSeenProfileSetup = hasSeenProfileSetup;
    }

    public void setHasSeenFirstReadingInstruction(boolean hasSeenFirstReadingInstruction) {
        this.hasSeenFirstReadingInstruction = hasSeenFirstReadingInstruction;
    }

    public void setPairedDevice(String pairedDevice) {
        this.pairedDevice = pairedDevice;
    }

    public void setPairedUser(int pairedUser) {
        this.pairedUser = pairedUser;
    }

    public void setLastRetrievedRecordIndex(long lastRetrievedRecordIndex) {
        this.lastRetrievedRecordIndex = lastRetrievedRecordIndex;
    }

    public void setLastRetrievedErrorIndex(long lastRetrievedErrorIndex) {
        this.lastRetrievedErrorIndex = lastRetrievedErrorIndex;
    }

    public void setLastRetrievedCloudLevlReadingTimestamp(long lastRetrievedCloudLevlReadingTimestamp) {
        this.lastRetrievedCloudLevlReadingTimestamp = lastRetrievedCloudLevlReadingTimestamp;
    }

    public void setLastRetrievedCloudBodyReadingTimestamp(long lastRetrievedCloudBodyReadingTimestamp) {
        this.lastRetrievedCloudBodyReadingTimestamp = lastRetrievedCloudBodyReadingTimestamp;
    }

    public void setShouldDisplayReadingExplanation(boolean shouldDisplayReadingExplanation) {
        this.shouldDisplayReadingExplanation = shouldDisplayReadingExplanation;
    }

    public void setLastReadingGuidanceTimestamp(long lastReadingGuidanceTimestamp) {
        this.lastReadingGuidanceTimestamp = lastReadingGuidanceTimestamp;
    }

    public void setProfileUploaded(boolean profileUploaded) {
        this.profileUploaded = profileUploaded;
    }

    /**
     * String fields start as empty strings rather than null, and restoreDefaults sets all twelve
     * back to empty.
     */
    private String email = "";
    private String password = "";
    private String facebookId = "";
    private String firstName = "";
    private String lastName = "";
    private String name = "";
    private String dateOfBirth = "";
    private String gender = "";
    private String weightUnits = "";
    private String levlReadingUnits = "";
    private String profilePicturePath = "";
    private String facebookProfilePicture = "";
    /**
     * These five sync markers start at 0. copyUserFromModelToInstance overwrites all five from the
     * UserModel, and restoreDefaults zeroes all five.
     */
    private long lastRetrievedRecordIndex;
    private long lastRetrievedErrorIndex;
    private long lastRetrievedCloudLevlReadingTimestamp;
    private long lastRetrievedCloudBodyReadingTimestamp;
    private long lastReadingGuidanceTimestamp;

    /**
     * isProUser (0) and memberLevel (1) have no getters or setters here. Only memberLevel is
     * copied from the UserModel, and restoreDefaults resets neither.
     */
    int isProUser = 0;
    private int memberLevel = 1;
    private boolean hasSeenInitialEducation = false;
    private boolean hasSeenDeviceSetup = false;
    private boolean hasSeenProfileSetup = false;
    private boolean hasSeenFirstReadingInstruction = false;
    private String pairedDevice = "";
    /**
     * Starts at -1, and restoreDefaults sets -1 again. The UserModel copy takes whatever int that
     * model holds.
     */
    private int pairedUser = -1;

    private boolean shouldDisplayReadingExplanation = true;

    /**
     * The three revisions start at Long.MAX_VALUE and have setters only. Neither the UserModel
     * copy nor restoreDefaults changes them, so each keeps the last value set.
     */
    private long protocolRevision = Long.MAX_VALUE;
    private long firmwareRevision = Long.MAX_VALUE;
    private long hardwareRevision = Long.MAX_VALUE;
    /**
     * Starts as "NO_SERIAL_NUMBER". copyUserFromModelToInstance replaces it with the UserModel's
     * device serial number.
     */
    private String serialNumber = "NO_SERIAL_NUMBER";
    /**
     * Defaults to true. Like profileUploaded, it changes only through its own setter, never
     * through the copy or the reset.
     */
    private boolean isWeightUnitsInPounds = true;

    /**
     * copyUserFromModelToInstance leaves this untouched, but restoreDefaults zeroes it.
     */
    private long lastReadingTimeStamp;
    boolean profileUploaded = true;

    public static LocalisedModelForUser getUserInstance(){
        return instance;
    }

    private LocalisedModelForUser(){

    }

    /**
     * Builds a new object from JSON with Gson instead of filling the shared instance, so calling
     * it on getUserInstance() leaves that instance unchanged. Gson skips the static instance
     * field. Fields missing from the JSON keep their initializer values because Gson runs the
     * no-argument constructor. A null or empty string yields null.
     */
    public LocalisedModelForUser getUserFromPrefString(String userModelAsString){
        Gson gson = new Gson();
        return gson.fromJson(userModelAsString, LocalisedModelForUser.class);
    }

    public String getEmail() {
        return email;
    }

    public String getPassword() {
        return password;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getName() {
        return name;
    }

    public boolean isHasSeenInitialEducation() {
        return hasSeenInitialEducation;
    }

    public boolean isHasSeenDeviceSetup() {
        return hasSeenDeviceSetup;
    }

    public boolean isHasSeenProfileSetup() {
        return hasSeenProfileSetup;
    }

    public boolean isHasSeenFirstReadingInstruction() {
        return hasSeenFirstReadingInstruction;
    }

    public String getPairedDevice() {
        return pairedDevice;
    }

    public int getPairedUser() {
        return pairedUser;
    }

    public long getLastRetrievedRecordIndex() {
        return lastRetrievedRecordIndex;
    }

    public long getLastRetrievedErrorIndex() {
        return lastRetrievedErrorIndex;
    }

    public long getLastRetrievedCloudLevlReadingTimestamp() {
        return lastRetrievedCloudLevlReadingTimestamp;
    }

    public long getLastRetrievedCloudBodyReadingTimestamp() {
        return lastRetrievedCloudBodyReadingTimestamp;
    }

    public boolean isShouldDisplayReadingExplanation() {
        return shouldDisplayReadingExplanation;
    }

    public long getLastReadingGuidanceTimestamp() {
        return lastReadingGuidanceTimestamp;
    }

    public boolean isProfileUploaded() {
        return profileUploaded;
    }

    public String getGender() {
        return gender;
    }

    public String getDateOfBirth() {
        return dateOfBirth;
    }

    public String getProfilePicturePath() {
        return profilePicturePath;
    }

    public void setProfilePicturePath(String profilePicturePath) {
        this.profilePicturePath = profilePicturePath;
    }

    /**
     * Overwrites the contact, profile, onboarding, pairing, sync-marker and serial fields in
     * place. um must be non-null, since its getters are called directly.
     */
    public void copyUserFromModelToInstance(UserModel um){
        this.email = um.getEmailId();
        this.password = um.getPassword();
        this.facebookId = um.getFacebookId();
        this.firstName = um.getFirstName();
        this.lastName = um.getLastName();
        this.name = um.getName();
        this.dateOfBirth = um.getDateOfBirth();
        this.gender = um.getGender();
        this.weightUnits = um.getWeightUnits();
        this.levlReadingUnits = um.getLevlReadingUnits();
        this.profilePicturePath = um.getProfilePicturePath();
        this.facebookProfilePicture = um.getFacebookPictureData();
        this.memberLevel = um.getMemberLevel();
        // The UserModel holds these flags as ints, and any non-zero value becomes true. So 0 gives
        // false, while 1 and 2 both give true; the same rule applies to
        // shouldDisplayReadingExplanation below.
        this.hasSeenInitialEducation = um.isHasSeenInitialEducation() == 0 ? false : true;
        this.hasSeenDeviceSetup = um.isHasSeenDeviceSetUp() == 0 ? false : true;
        this.hasSeenProfileSetup = um.isHasSeenProfileSetup() == 0 ? false : true;
        this.hasSeenFirstReadingInstruction = um.isHasSeenFirstReadingInstructions() == 0 ? false : true;
        this.pairedDevice = um.getPairedDevice();
        this.pairedUser = um.getPairedUser();
        this.lastRetrievedRecordIndex = um.getLastRetrievedRecordIndex();
        this.lastRetrievedErrorIndex = um.getLastRetrievedErrorIndex();
        this.lastRetrievedCloudLevlReadingTimestamp = um.getLastRetrievedCloudLevlReadingTimestamp();
        this.lastRetrievedCloudBodyReadingTimestamp = um.getLastRetrievedCloudBodyReadingTimestamp();
        this.shouldDisplayReadingExplanation = um.isShouldDisplayReadingExplanation() == 0 ? false : true;
        this.lastReadingGuidanceTimestamp = um.getLastReadingGuidanceTimestamp();
        this.serialNumber = um.getDeviceSerialNumber();
    }

    /**
     * Returns strings, onboarding flags, pairing and sync markers to their initial values.
     * memberLevel, isProUser, serialNumber, the revisions, isWeightUnitsInPounds and
     * profileUploaded keep their current values.
     */
    public void restoreDefaults(){
        this.email = "";
        this.password = "";
        this.facebookId = "";
        this.firstName = "";
        this.lastName = "";
        this.name = "";
        this.dateOfBirth = "";
        this.gender = "";
        this.weightUnits = "";
        this.levlReadingUnits = "";
        this.profilePicturePath = "";
        this.facebookProfilePicture = "";
        this.pairedDevice = "";
        this.pairedUser = -1;
        this.hasSeenInitialEducation = false;
        this.hasSeenDeviceSetup =false;
        this.hasSeenProfileSetup = false;
        this.hasSeenFirstReadingInstruction =false ;
        this.lastRetrievedRecordIndex = 0;
        this.lastRetrievedErrorIndex = 0;
        this.lastRetrievedCloudLevlReadingTimestamp = 0;
        this.lastRetrievedCloudBodyReadingTimestamp = 0;
        this.shouldDisplayReadingExplanation = true;
        this.lastReadingGuidanceTimestamp = 0;
        this.lastReadingTimeStamp = 0;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

}
