/*
 * Response variables holding a list of sub item categories: convertToSubItemCategoryList runs the
 * response through BaseVo.convertJsonToBaseVO, and its converter lets Gson map the JSON key data
 * onto the category list.
 */
package com.galvedex.haokan.vo;

import android.content.Context;

import com.galvedex.haokan.httpclient.JsonToVariables;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SubItemCategoryVariable extends BaseVariable {

    private static final long serialVersionUID = 1L;
    /**
     * Needs no SerializedName because the field name matches the JSON key data; it starts empty
     * before parsing.
     */
    private List<SubItemCategory> data = new ArrayList<SubItemCategory>();

    public List<SubItemCategory> getData() {
        return data;
    }

    public void setData(List<SubItemCategory> data) {
        this.data = data;
    }

    public static BaseVo<BaseVariable> convertToSubItemCategoryList(Context context, JSONObject response, BaseVo<BaseVariable> subItemCategoryList) {
        return BaseVo.convertJsonToBaseVO(context, response, subItemCategoryList, new JsonToVariables<BaseVariable>() {

            @Override
            public BaseVariable convert(BaseVariable obj, JSONObject variablesJson) {
                SubItemCategoryVariable result;
                Gson g = new Gson();
                result = g.fromJson(variablesJson.toString(), SubItemCategoryVariable.class);
                // Any Gson failure propagates to convertJsonToBaseVO, which swaps in a fresh empty
                // SubItemCategoryVariable.
                return result;
            }

            @Override
            public BaseVariable getVariableInstance() {
                return new SubItemCategoryVariable();
            }

        });
    }

    @Override
    public String toString() {
        return "data size " + data.size();
    }
}
