/*
 * Holds a login response's user info and builds it from JSON. convertToLoginInfo passes the
 * response to BaseVo.convertJsonToBaseVO along with an adapter. The adapter's convert step parses
 * the given data object with Gson into a new LoginInfoVariable, whose data field is filled from a
 * matching "data" key.
 */
package com.galvedex.haokan.vo.login;

import android.content.Context;

import com.galvedex.haokan.httpclient.JsonToVariables;
import com.galvedex.haokan.vo.BaseVariable;
import com.galvedex.haokan.vo.BaseVo;
import com.galvedex.haokan.vo.UserInfo;
import com.google.gson.Gson;

import org.json.JSONObject;

public class LoginInfoVariable extends BaseVariable {
   private static final long serialVersionUID = 1L;

   private UserInfo data;

   public LoginInfoVariable() {
      super();
   }

   public UserInfo getData() {
      return data;
   }

   public void setData(UserInfo values) {
      this.data = values;
   }

   public static BaseVo<BaseVariable> convertToLoginInfo(Context context, JSONObject response,
         BaseVo<BaseVariable> baseVo) {

      return BaseVo.convertJsonToBaseVO(context, response, baseVo, new JsonToVariables<BaseVariable>() {

         // The baseVariable argument is ignored; each call returns a fresh instance built by Gson.
         @Override
         public BaseVariable convert(BaseVariable baseVariable, JSONObject dataJsonobjcet) {

            Gson g = new Gson();
            LoginInfoVariable variables = g.fromJson(dataJsonobjcet.toString(), LoginInfoVariable.class);

            return variables;
         }

         public BaseVariable getVariableInstance() {

            return new LoginInfoVariable();
         };

      });
   }

   @Override
   public String toString() {
      // String concatenation prints "null" here when no data has been set.
      return "data size " + data;
   }
}
