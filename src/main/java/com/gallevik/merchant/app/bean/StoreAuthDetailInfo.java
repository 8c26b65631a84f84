/*
 * Groups everything the store certification screens show or edit into four nested sections: basic
 * profile, registration, business licence and payout account. The registration and licence
 * sections have setters on the outer bean, so an edited section can be swapped in whole before
 * saving, while the account section and haveWork are read-only. The registration section nests a
 * three-level Region whose levels each hold a nullable Integer id and a name. WorkTime implements
 * Serializable, so service hours can travel alone in an Intent or Bundle even though the outer
 * bean does not.
 */
package com.gallevik.merchant.app.bean;

import com.gallevik.merchant.app.fragment.StoreAccountInfoEditFragment;

import java.io.Serializable;
import java.util.List;

/**
 * Store details: basic info, registration info, business licence and payout account.
 * haveWork is true while a certification is under review.
 */
public class StoreAuthDetailInfo {
    /**
     * A read-only flag; no setter exists, so only the loaded data decides it.
     */
    private boolean haveWork;
    /**
     * Has a getter only; its fields are edited in place through BasicInfoBean's setters rather
     * than by replacing the section.
     */
    private BasicInfoBean baseInfo;
    private ShopRegInfoBean shopRegInfo;
    private ShopCommerceInfoBean shopCommerceInfo;
    private ShopAccountBean shopAccount;

    public boolean isHaveWork() {
        return haveWork;
    }

    public BasicInfoBean getBaseInfo() {
        return baseInfo;
    }

    public ShopRegInfoBean getShopRegInfo() {
        return shopRegInfo;
    }

    /**
     * Lets an edited registration section replace the loaded one as a whole.
     */
    public void setShopRegInfo(ShopRegInfoBean shopRegInfo) {
        this.shopRegInfo = shopRegInfo;
    }

    public ShopCommerceInfoBean getShopCommerceInfo() {
        return shopCommerceInfo;
    }

    /**
     * Lets an edited licence section replace the loaded one as a whole.
     */
    public void setShopCommerceInfo(ShopCommerceInfoBean shopCommerceInfo) {
        this.shopCommerceInfo = shopCommerceInfo;
    }

    /**
     * No setter: the payout account is only read from this bean.
     */
    public ShopAccountBean getShopAccount() {
        return shopAccount;
    }

    /**
     * tag is a comma list; slider holds up to three image paths.
     */
    public static class BasicInfoBean {
        private String phone;
        /**
         * The one Serializable piece of this bean, so it can be passed on its own between screens.
         */
        private WorkTime serTime;
        private String shortIntro;
        /**
         * Several tags share one string, for example "wash,repair"; splitting and joining on
         * commas is up to the caller.
         */
        private String tag;
        private String ico;
        /**
         * Paths are held as given; nothing here enforces the three-image limit.
         */
        private List<String> slider;

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public WorkTime getSerTime() {
            return serTime;
        }

        public void setSerTime(WorkTime serTime) {
            this.serTime = serTime;
        }

        public String getShortIntro() {
            return shortIntro;
        }

        public void setShortIntro(String shortIntro) {
            this.shortIntro = shortIntro;
        }

        public String getTag() {
            return tag;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }

        public String getIco() {
            return ico;
        }

        public void setIco(String ico) {
            this.ico = ico;
        }

        public List<String> getSlider() {
            return slider;
        }

        public void setSlider(List<String> slider) {
            this.slider = slider;
        }

        /**
         * Service days and hours; begin/end are epoch milliseconds. workTimeString is the shown
         * text, and carries "WorkDay|HH:mm-HH:mm" when saving.
         */
        public static class WorkTime implements Serializable {
            /**
             * Typed as OrderConstant.WorkDay, so only that enum's constants can be stored.
             */
            private OrderConstant.WorkDay workday;
            /**
             * begin and end are read-only here; edits go through workTimeString instead.
             */
            private long begin;
            private long end;
            /**
             * Display text on load; when saving it holds the workday value, a bar, then the hours,
             * such as a WorkDay name followed by "|09:00-18:00".
             */
            private String workTimeString;

            public OrderConstant.WorkDay getWorkday() {
                return workday;
            }

            public long getBegin() {
                return begin;
            }

            public long getEnd() {
                return end;
            }

            public String getWorkTimeString() {
                return workTimeString;
            }

            public void setWorkTimeString(String workTimeString) {
                this.workTimeString = workTimeString;
            }
        }
    }

    public static class ShopAccountBean {
        /**
         * The payout channel is a PayType from StoreAccountInfoEditFragment, the screen that edits
         * the account.
         */
        private StoreAccountInfoEditFragment.PayType pipe;

        public StoreAccountInfoEditFragment.PayType getPipe() {
            return pipe;
        }
    }

    public static class ShopCommerceInfoBean {
        private String fullName;
        private String legalMan;
        private String licenseNo;
        private String registAddress;
        /**
         * Stored as a path string, not image data.
         */
        private String licenseImage;

        public String getFullName() {
            return fullName;
        }

        public void setFullName(String fullName) {
            this.fullName = fullName;
        }

        public String getLegalMan() {
            return legalMan;
        }

        public void setLegalMan(String legalMan) {
            this.legalMan = legalMan;
        }

        public String getLicenseNo() {
            return licenseNo;
        }

        public void setLicenseNo(String licenseNo) {
            this.licenseNo = licenseNo;
        }

        public String getRegistAddress() {
            return registAddress;
        }

        public void setRegistAddress(String registAddress) {
            this.registAddress = registAddress;
        }

        public String getLicenseImage() {
            return licenseImage;
        }

        public void setLicenseImage(String licenseImage) {
            this.licenseImage = licenseImage;
        }
    }

    /**
     * position is "longitude,latitude".
     */
    public static class ShopRegInfoBean {
        private String name;
        private StoreTypeBean type;
        private Region area;
        private String address;
        /**
         * Longitude comes first, so "120.15,30.28" means longitude 120.15 and latitude 30.28.
         */
        private String position;
        /**
         * The store's free-rescue option, the same FreeRescueType that RescueTypeBean pairs with a
         * label.
         */
        private FreeRescueType rescue;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public StoreTypeBean getType() {
            return type;
        }

        public void setType(StoreTypeBean type) {
            this.type = type;
        }

        public Region getArea() {
            return area;
        }

        public void setArea(Region area) {
            this.area = area;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getPosition() {
            return position;
        }

        public void setPosition(String position) {
            this.position = position;
        }

        public FreeRescueType getRescue() {
            return rescue;
        }

        public void setRescue(FreeRescueType rescue) {
            this.rescue = rescue;
        }

        /**
         * Province, city and district each have their own id and name.
         */
        public static class Region {
            private AreaBean province;
            private AreaBean city;
            private AreaBean area;

            public AreaBean getProvince() {
                return province;
            }

            public AreaBean getCity() {
                return city;
            }

            public AreaBean getArea() {
                return area;
            }

            /**
             * Only the district level has a setter; province and city are read-only here.
             */
            public void setArea(AreaBean area) {
                this.area = area;
            }

            public static class AreaBean {
                /**
                 * Boxed Integer so a level with no id can stay null instead of defaulting to 0.
                 */
                private Integer id;
                private String name;

                public Integer getId() {
                    return id;
                }

                public void setId(Integer id) {
                    this.id = id;
                }

                public String getName() {
                    return name;
                }
            }
        }
    }
}
