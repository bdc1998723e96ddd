/*
 * ORM record for a user profile, stored in the mijn_veolia_users table and synced with the remote
 * users path. Each @SyncedField name gives the remote key for its field. Address, contact, bank
 * and card details are only set through setters, while first name, full name, username and
 * password can be read back. Username and password implement the SyncSource getters. The password
 * and logged-in columns have no @SyncedField, so they stay out of the remote mapping.
 */
package nl.selvoto.travelguide.veolia.model;

import me.nortavel.ormprovider.annotation.Column;
import me.nortavel.ormprovider.annotation.Table;
import me.nortavel.ormsync.annotation.SyncedField;
import me.nortavel.ormsync.annotation.SyncedModel;
import me.nortavel.ormsync.model.OrmObject;
import me.nortavel.ormsync.model.SyncSource;

@Table(name = "mijn_veolia_users")
@SyncedModel(path = "users", syncMode = 2)
public class MijnVeoliaUser extends OrmObject implements SyncSource {

    /**
     * Boxed, so mActive can stay null, where a primitive boolean would default to false;
     * mBankAccount is boxed the same way.
     */
    @Column
    @SyncedField(name = "Active")
    Boolean mActive;

    @Column
    @SyncedField(name = "BankAccount")
    Integer mBankAccount;

    @Column
    @SyncedField(name = "Bic")
    String mBic;

    @Column
    @SyncedField(name = "Birthdate")
    String mBirthdate;

    @Column
    @SyncedField(name = "City")
    String mCity;

    @Column
    @SyncedField(name = "Country")
    String mCountry;

    @Column
    @SyncedField(name = "Iban")
    String mIban;

    @Column
    @SyncedField(name = "FirstName")
    String mFirstName;

    /**
     * The remote key is spelled Lastname with a lowercase n, unlike FirstName.
     */
    @Column
    @SyncedField(name = "Lastname")
    String mLastname;

    @Column
    @SyncedField(name = "LastnamePrefix")
    String mLastnamePrefix;

    @Column
    @SyncedField(name = "Mobile")
    String mMobile;

    @Column
    @SyncedField(name = "OvChipcard")
    String mOvChipcard;

    @Column
    @SyncedField(name = "PassNumber")
    String mPassNumber;

    @Column
    @SyncedField(name = "Phone")
    String mPhone;

    @Column
    @SyncedField(name = "PostalCode")
    String mPostalCode;

    @Column
    @SyncedField(name = "Sex")
    String mSex;

    @Column
    @SyncedField(name = "Street")
    String mStreet;

    @Column
    @SyncedField(name = "StreetNumber")
    String mStreetNumber;

    /**
     * Both the column and the remote key are the lowercase username, and getUsername returns this
     * value for SyncSource.
     */
    @Column(name = "username")
    @SyncedField(name = "username")
    private String mUsername;

    @Column(name = "password")
    private String mPassword;

    /**
     * Kept in the local table only, like the password; UserStore.saveUser clears it.
     */
    @Column(name = "logged_in")
    private boolean mLoggedIn;

    /**
     * The remote Id key maps here. As a primitive long it reads 0 until a value is set.
     */
    @Column
    @SyncedField(name = "Id")
    private long mRemoteId;

    /**
     * Joins first and last name with one space and leaves out mLastnamePrefix. A null part appears
     * as the text "null", so first name "A" with no last name gives "A null".
     */
    public String getFullName() {
        return mFirstName + " " + mLastname;
    }

    public void setActive(Boolean active) {
        mActive = active;
    }

    public void setBankAccount(Integer bankAccount) {
        mBankAccount = bankAccount;
    }

    public void setBic(String bic) {
        mBic = bic;
    }

    public void setBirthdate(String birthdate) {
        mBirthdate = birthdate;
    }

    public void setCity(String city) {
        mCity = city;
    }

    public void setCountry(String country) {
        mCountry = country;
    }

    public void setIban(String iban) {
        mIban = iban;
    }

    public String getFirstName() {

        return mFirstName;
    }

    public void setFirstName(String firstName) {
        mFirstName = firstName;
    }

    public void setLastname(String lastname) {
        mLastname = lastname;
    }

    public void setLastnamePrefix(String lastnamePrefix) {
        mLastnamePrefix = lastnamePrefix;
    }

    public void setMobile(String mobile) {
        mMobile = mobile;
    }

    public void setOvChipcard(String ovChipcard) {
        mOvChipcard = ovChipcard;
    }

    public void setPassNumber(String passNumber) {
        mPassNumber = passNumber;
    }

    public void setPhone(String phone) {
        mPhone = phone;
    }

    public void setPostalCode(String postalCode) {
        mPostalCode = postalCode;
    }

    public void setSex(String sex) {
        mSex = sex;
    }

    public void setStreet(String street) {
        mStreet = street;
    }

    public void setStreetNumber(String streetNumber) {
        mStreetNumber = streetNumber;
    }

    @Override
    public String getUsername() {
        return mUsername;
    }

    public void setUsername(String username) {
        mUsername = username;
    }

    @Override
    public String getPassword() {
        return mPassword;
    }

    public void setPassword(String password) {
        mPassword = password;
    }

    /**
     * Sets the logged_in column, which has no remote key; no getter here reads it back.
     */
    public void setLoggedIn(boolean loggedIn) {
        mLoggedIn = loggedIn;
    }

    /**
     * Writes the same field that the remote Id key maps to during sync.
     */
    public void setRemoteId(long remoteId) {
        mRemoteId = remoteId;
    }
}
