/*
 * Plain holder of eight string values named only by their position, with getters and setters and
 * no checks or conversion. Every value is null until its setter is called.
 */
package nl.selvoto.travelguide.veolia.model;

public class ProfileFields {

    /**
     * Each slot accepts any string, including null or empty, and a setter simply replaces the
     * previous value. Nothing ties one slot to another.
     */
    private String firstValue;
    private String secondValue;
    private String thirdValue;
    private String fourthValue;
    private String fifthValue;
    private String sixthValue;
    private String seventhValue;
    private String eighthValue;

    public String getFirstValue() {
        return firstValue;
    }

    public void setFirstValue(String firstValue) {
        this.firstValue = firstValue;
    }

    public void setSecondValue(String secondValue) {
        this.secondValue = secondValue;
    }

    public String getThirdValue() {
        return thirdValue;
    }

    public void setThirdValue(String thirdValue) {
        this.thirdValue = thirdValue;
    }

    public String getFourthValue() {
        return fourthValue;
    }

    public void setFourthValue(String fourthValue) {
        this.fourthValue = fourthValue;
    }

    public String getFifthValue() {
        return fifthValue;
    }

    public void setFifthValue(String fifthValue) {
        this.fifthValue = fifthValue;
    }

    public String getSixthValue() {
        return sixthValue;
    }

    public void setSixthValue(String sixthValue) {
        this.sixthValue = sixthValue;
    }

    public String getSeventhValue() {
        return seventhValue;
    }

    public void setSeventhValue(String seventhValue) {
        this.seventhValue = seventhValue;
    }

    public String getEighthValue() {
        return eighthValue;
    }

    public void setEighthValue(String eighthValue) {
        this.eighthValue = eighthValue;
    }
}
