package com.zentazo.common.entity;

import java.util.List;

/**
 * A contract's page images, the seal boxes to fill in and the user's default seal.
 */
public class ContractImageEntity extends ReplyEntity<ContractImageEntity.DataDTO> {
    public static class DataDTO {
        private List<String> imgList;
        private boolean editFlag;
        private List<SealListDTO> sealList;
        private DefaultSealDTO defaultSeal;
        private String signWillSetting;

        public List<String> getImgList() {
            return imgList;
        }

        public boolean isEditFlag() {
            return editFlag;
        }

        public List<SealListDTO> getSealList() {
            return sealList;
        }

        /**
         * Null when the user has no default seal.
         */
        public DefaultSealDTO getDefaultSeal() {
            return defaultSeal;
        }

        /**
         * Agreement text shown before signing; empty for none.
         */
        public String getSignWillSetting() {
            return signWillSetting;
        }

        /**
         * A box to sign in: its 1-based page, its position as fractions of the page's width and
         * height, and its kind (1, 2 or 3).
         */
        public static class SealListDTO {
            private String page;
            private float seal_x;
            private float seal_y;
            private String name;
            private int type;

            public String getPage() {
                return page;
            }

            public float getSeal_x() {
                return seal_x;
            }

            public float getSeal_y() {
                return seal_y;
            }

            public String getName() {
                return name;
            }

            public int getType() {
                return type;
            }
        }

        public static class DefaultSealDTO {
            private String id;
            private String type;
            private String sealBase64;

            public String getId() {
                return id;
            }

            public String getType() {
                return type;
            }

            public String getSealBase64() {
                return sealBase64;
            }
        }
    }
}
