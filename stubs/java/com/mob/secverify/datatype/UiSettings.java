// Stand-in for MobTech SecVerify (com.mob.secverify): the look of the one-tap login page. Each
// setter keeps its value under its name (e.g. "navColorId").
package com.mob.secverify.datatype;

import java.util.HashMap;
import java.util.Map;

public class UiSettings {
    private final Map<String, Object> values;

    private UiSettings(Map<String, Object> values) {
        this.values = values;
    }

    /**
     * Each setter only records its value in this map, and nothing in this stub reads the map back.
     * SecVerify's real login page is laid out from these settings, so here they change nothing on
     * screen.
     */
    public static class Builder {
        private final Map<String, Object> values = new HashMap<>();

        private Builder put(String name, Object value) {
            values.put(name, value);
            return this;
        }

        public Builder setNavColorId(int value) {
            return put("navColorId", value);
        }

        public Builder setNavTransparent(boolean value) {
            return put("navTransparent", value);
        }

        public Builder setNavHidden(boolean value) {
            return put("navHidden", value);
        }

        public Builder setNavCloseImgId(int value) {
            return put("navCloseImgId", value);
        }

        public Builder setNavCloseImgOffsetX(int value) {
            return put("navCloseImgOffsetX", value);
        }

        public Builder setNavCloseImgOffsetY(int value) {
            return put("navCloseImgOffsetY", value);
        }

        public Builder setNavCloseImgWidth(int value) {
            return put("navCloseImgWidth", value);
        }

        public Builder setNavCloseImgHeight(int value) {
            return put("navCloseImgHeight", value);
        }

        public Builder setNavCloseImgHidden(boolean value) {
            return put("navCloseImgHidden", value);
        }

        public Builder setLogoImgId(int value) {
            return put("logoImgId", value);
        }

        public Builder setLogoHidden(boolean value) {
            return put("logoHidden", value);
        }

        public Builder setLogoWidth(int value) {
            return put("logoWidth", value);
        }

        public Builder setLogoHeight(int value) {
            return put("logoHeight", value);
        }

        public Builder setLogoOffsetY(int value) {
            return put("logoOffsetY", value);
        }

        public Builder setNumberColorId(int value) {
            return put("numberColorId", value);
        }

        public Builder setNumberSizeId(int value) {
            return put("numberSizeId", value);
        }

        public Builder setNumberOffsetY(int value) {
            return put("numberOffsetY", value);
        }

        public Builder setNumberAlignParentRight(boolean value) {
            return put("numberAlignParentRight", value);
        }

        public Builder setSwitchAccColorId(int value) {
            return put("switchAccColorId", value);
        }

        public Builder setSwitchAccTextSize(int value) {
            return put("switchAccTextSize", value);
        }

        public Builder setSwitchAccHidden(boolean value) {
            return put("switchAccHidden", value);
        }

        public Builder setSwitchAccOffsetY(int value) {
            return put("switchAccOffsetY", value);
        }

        public Builder setLoginBtnImgId(int value) {
            return put("loginBtnImgId", value);
        }

        public Builder setLoginBtnTextId(int value) {
            return put("loginBtnTextId", value);
        }

        public Builder setLoginBtnTextColorId(int value) {
            return put("loginBtnTextColorId", value);
        }

        public Builder setLoginBtnTextSize(int value) {
            return put("loginBtnTextSize", value);
        }

        public Builder setLoginBtnWidth(int value) {
            return put("loginBtnWidth", value);
        }

        public Builder setLoginBtnHeight(int value) {
            return put("loginBtnHeight", value);
        }

        public Builder setLoginBtnOffsetX(int value) {
            return put("loginBtnOffsetX", value);
        }

        public Builder setLoginBtnOffsetY(int value) {
            return put("loginBtnOffsetY", value);
        }

        public Builder setLoginBtnOffsetRightX(int value) {
            return put("loginBtnOffsetRightX", value);
        }

        public Builder setLoginBtnAlignParentRight(boolean value) {
            return put("loginBtnAlignParentRight", value);
        }

        public Builder setCheckboxHidden(boolean value) {
            return put("checkboxHidden", value);
        }

        public Builder setCheckboxDefaultState(boolean value) {
            return put("checkboxDefaultState", value);
        }

        public Builder setAgreementColorId(int value) {
            return put("agreementColorId", value);
        }

        public Builder setCusAgreementNameId1(int value) {
            return put("cusAgreementNameId1", value);
        }

        public Builder setCusAgreementUrl1(String value) {
            return put("cusAgreementUrl1", value);
        }

        public Builder setCusAgreementColor1(int value) {
            return put("cusAgreementColor1", value);
        }

        public Builder setCusAgreementNameId2(int value) {
            return put("cusAgreementNameId2", value);
        }

        public Builder setCusAgreementUrl2(String value) {
            return put("cusAgreementUrl2", value);
        }

        public Builder setCusAgreementColor2(int value) {
            return put("cusAgreementColor2", value);
        }

        public Builder setAgreementGravityLeft(boolean value) {
            return put("agreementGravityLeft", value);
        }

        public Builder setAgreementBaseTextColorId(int value) {
            return put("agreementBaseTextColorId", value);
        }

        public Builder setAgreementTextEnd(String value) {
            return put("agreementTextEnd", value);
        }

        public Builder setAgreementOffsetBottomY(int value) {
            return put("agreementOffsetBottomY", value);
        }

        public UiSettings build() {
            return new UiSettings(new HashMap<>(values));
        }
    }
}
