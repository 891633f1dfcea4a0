package com.zentazo.common.entity;

import java.util.List;

/**
 * The template fields of a contract that may be filled in.
 */
public class ContractModelEntity extends ReplyEntity<ContractModelEntity.DataDTO> {
    public static class DataDTO {
        private List<ResultDTO> result;

        public List<ResultDTO> getResult() {
            return result;
        }
    }

    /**
     * One field: name, value, whether it may be edited and was modified, and its kind ("1" text,
     * "2" e-mail, "3" phone, "4" ID number, "5" date, "6" required text).
     */
    public static class ResultDTO {
        private String templateBusinessWidgetName;
        private String templateBusinessWidgetValue;
        private Boolean editable;
        private Boolean modified;
        private String type;

        public String getTemplateBusinessWidgetName() {
            return templateBusinessWidgetName;
        }

        public String getTemplateBusinessWidgetValue() {
            return templateBusinessWidgetValue;
        }

        public Boolean getEditable() {
            return editable;
        }

        public Boolean getModified() {
            return modified;
        }

        public String getType() {
            return type;
        }
    }
}
