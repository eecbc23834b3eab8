/*
 * Keeps one process-wide, serializable record of the current user's profile, onboarding flags,
 * device pairing, sync positions and device configuration. Callers fetch the shared object through
 * getUserInstance and read or change it with plain getters and setters, so a change made anywhere
 * is seen everywhere. copyUserFromModelToInstance fills most fields from a cloud UserModel.
 * restoreDefaults resets the per-user fields but keeps the device configuration and a few
 * settings.
 */
package com.welrovex.levl.proaccount;

import com.welrovex.levl.data.source.cloud.model.UserModel;

import java.io.Serializable;

public class LocalisedModelForProUser implements Serializable {
    int isProUser;
    /**
     * Strings default to empty rather than null, so getters return an empty string until a value
     * is set; a setter given null stores null.
     */
    private String email;
    private String password;
    private String facebookId;
    private String firstName;
    private String lastName;
    private String name;
    private String dateOfBirth;
    private String gender;
    private String weightUnits;
    private String levlReadingUnits;
    private String profilePicturePath;
    private String facebookProfilePicture;
    /**
     * Starts at 1 and changes only in copyUserFromModelToInstance; restoreDefaults does not reset
     * it.
     */
    private int memberLevel;
    private boolean hasSeenInitialEducation;
    private boolean hasSeenDeviceSetup;
    private boolean hasSeenProfileSetup;
    private boolean hasSeenFirstReadingInstruction;
    private String pairedDevice;
    /**
     * -1 is the default set by both the constructor and restoreDefaults.
     */
    private int pairedUser;
    /**
     * These sync positions and timestamps start at Java's default 0. copyUserFromModelToInstance
     * fills them and restoreDefaults sets them back to 0.
     */
    private long lastRetrievedRecordIndex;
    private long lastRetrievedErrorIndex;
    private long lastRetrievedCloudLevlReadingTimestamp;
    private long lastRetrievedCloudBodyReadingTimestamp;
    /**
     * Not copied from the cloud model; only setLastReadingTimeStamp and restoreDefaults change it.
     */
    private long lastReadingTimeStamp;
    private boolean shouldDisplayReadingExplanation;
    private long lastReadingGuidanceTimestamp;
    /**
     * These start at Long.MAX_VALUE, change only through their setters and keep their values
     * through restoreDefaults.
     */
    private long protocolRevision, firmwareRevision, hardwareRevision;
    /**
     * Starts as the NO_SERIAL_NUMBER marker. Copying a user replaces it with the model's device
     * serial number, and restoreDefaults does not reset it.
     */
    private String serialNumber;
    /**
     * Independent of the weightUnits string: defaults to true and is changed only by
     * setWeightUnitsInPounds.
     */
    private boolean isWeightUnitsInPounds;
    /**
     * Defaults to true and is changed only by setProfileUploaded.
     */
    boolean profileUploaded;

    /**
     * Built eagerly when the class loads, so getUserInstance returns this object without a lock.
     * The class defines no readResolve, so deserialising a stored copy creates a separate object
     * rather than returning this one.
     */
    private static LocalisedModelForProUser instance = new LocalisedModelForProUser();

    // Private constructor prevents instantiation
    private LocalisedModelForProUser(){
        //SET EMPTY STRING AS DEFAULT
        email = "";
        password = "";
        facebookId = "";
        firstName = "";
        lastName = "";
        name = "";
        dateOfBirth = "";
        gender = "";
        weightUnits = "";
        levlReadingUnits = "";
        profilePicturePath = "";
        facebookProfilePicture = "";
        // memberLevel starts at 1 and pairedUser at -1; the indices and timestamps stay at 0 and
        // shouldDisplayReadingExplanation starts true.
        memberLevel = 1;
        hasSeenInitialEducation = false;
        hasSeenDeviceSetup = false;
        hasSeenProfileSetup = false;
        hasSeenFirstReadingInstruction = false;
        pairedDevice = "";
        pairedUser = -1;
        shouldDisplayReadingExplanation = true;
        isWeightUnitsInPounds = true;

        //CONFIGURATION VALUES
        protocolRevision = Long.MAX_VALUE;
        firmwareRevision = Long.MAX_VALUE;
        hardwareRevision = Long.MAX_VALUE;
        // Revisions begin at Long.MAX_VALUE and the serial number at a fixed marker string until
        // setters or a user copy replace them.
        serialNumber = "NO_SERIAL_NUMBER";
        profileUploaded = true;
    }
    // Get the only object available
    public static LocalisedModelForProUser getUserInstance(){
        return instance;
    }
    public boolean isWeightUnitsInPounds() {
        return isWeightUnitsInPounds;
    }

    public void setWeightUnitsInPounds(boolean weightUnitsInPounds) {
        isWeightUnitsInPounds = weightUnitsInPounds;
    }

    public void setLastReadingTimeStamp(long lastReadingTimeStamp) {
        this.lastReadingTimeStamp = lastReadingTimeStamp;
    }

    public long getLastReadingTimeStamp() {
        return lastReadingTimeStamp;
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
     * Copies field by field from um, which must not be null. Each value is stored as returned, so
     * a null string from um replaces the empty default. The revisions, lastReadingTimeStamp,
     * isWeightUnitsInPounds and profileUploaded are not touched.
     */
    public void copyUserFromModelToInstance(UserModel um) {
        email = um.getEmailId();

        password = um.getPassword();
        facebookId = um.getFacebookId();
        firstName = um.getFirstName();
        lastName = um.getLastName();
        name = um.getName();
            dateOfBirth = um.getDateOfBirth();
        gender = um.getGender();
        weightUnits = um.getWeightUnits();
        levlReadingUnits = um.getLevlReadingUnits();
        profilePicturePath = um.getProfilePicturePath();
        facebookProfilePicture = um.getFacebookPictureData();
        memberLevel = um.getMemberLevel();
        // The model holds these flags as integers and any non-zero value becomes true: 0 gives
        // false, while 1 and 2 both give true.
        hasSeenInitialEducation = um.isHasSeenInitialEducation() != 0 ? true : false;
        hasSeenDeviceSetup = um.isHasSeenDeviceSetUp() != 0 ? true : false;
        hasSeenProfileSetup = um.isHasSeenProfileSetup() != 0 ? true : false;
        hasSeenFirstReadingInstruction = um.isHasSeenFirstReadingInstructions() != 0 ? true : false;
        pairedDevice = um.getPairedDevice();
        pairedUser = um.getPairedUser();
        lastRetrievedRecordIndex = um.getLastRetrievedRecordIndex();
        lastRetrievedErrorIndex = um.getLastRetrievedErrorIndex();
        lastRetrievedCloudLevlReadingTimestamp = um.getLastRetrievedCloudLevlReadingTimestamp();
        lastRetrievedCloudBodyReadingTimestamp = um.getLastRetrievedCloudBodyReadingTimestamp();
        shouldDisplayReadingExplanation = um.isShouldDisplayReadingExplanation() != 0 ? true : false;
        lastReadingGuidanceTimestamp = um.getLastReadingGuidanceTimestamp();
        // The serial number comes from the user record and overwrites any value a setter stored
        // earlier.
        serialNumber = um.getDeviceSerialNumber();
    }
    /**
     * Sets every profile string to empty, pairedUser to -1, the four onboarding flags and
     * shouldDisplayReadingExplanation to false, and all sync indices and timestamps to 0.
     * memberLevel, the revisions, serialNumber, isWeightUnitsInPounds and profileUploaded keep
     * their values.
     */
    public void restoreDefaults(){
        email = "";
        password = "";
        facebookId = "";
        firstName = "";
        lastName = "";
        name = "";
        dateOfBirth = "";
        gender = "";
        weightUnits = "";
        levlReadingUnits = "";
        profilePicturePath = "";
        facebookProfilePicture = "";
        pairedDevice = "";
        pairedUser = -1;
        hasSeenInitialEducation = false;
        hasSeenDeviceSetup = false;
        hasSeenProfileSetup = false;
        hasSeenFirstReadingInstruction = false;
        lastRetrievedRecordIndex = 0;
        lastRetrievedErrorIndex = 0;
        lastRetrievedCloudLevlReadingTimestamp = 0;
        lastRetrievedCloudBodyReadingTimestamp = 0;
        lastReadingTimeStamp = 0;
        shouldDisplayReadingExplanation = false;
        lastReadingGuidanceTimestamp = 0;
    }

    public String getSerialNumber() {
        return serialNumber;
    }
}
