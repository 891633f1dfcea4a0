package com.zentazo.common.entity;

import java.util.List;

/**
 * Page images of an uploaded contract file.
 */
public class ContractPreviewEntity extends ReplyEntity<ContractPreviewEntity.DataDTO> {
    public static class DataDTO {
        private List<String> imgList;

        public List<String> getImgList() {
            return imgList;
        }
    }
}
