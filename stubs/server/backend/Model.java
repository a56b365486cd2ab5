/*
 * Backend replacement: the shared data model. Every area's endpoints read and write these tables
 * (Store tables of fastjson records; keys are the app's bean JSON names wherever one exists):
 *
 *   users     id, userName (phone), password, nick, sex (MAN|WOMAN), avatarUrl, identity
 *             (VehicleOwner|Purchaser|Driver|""), realName, cardno, realNameAuthenticationState
 *             ("" or certified), openid
 *   relations owner-driver binding: id (= vehicleOwnerAndDriverId), vehicleOwnerId, driverId,
 *             driverRealName, createTime
 *   cars      id (= vehicleInformationId), vehicleOwnerId, licensePlateNumber, vehicleLengthId,
 *             vehicleLength, vehicleTypeId, vehicleTypeName, driverIds (JSONArray of user ids,
 *             main driver first, at most 2), createTime
 *   bills     id (= transportBillId), transportBillNo, transportBillState (In_Transit|Completed),
 *             createTime, completeTime, vehicleOwnerUserId, creatorBillUserId,
 *             vehicleInformationId, licensePlateNumber, mainDriverUserId, copilotUserId,
 *             transportationSupplyAndDemandMsgId, departureTime, homeTime and every other field
 *             of the app's create form under its own name
 *   fees      id (= reimbursementRecordId), transportBillId, reimbursementCategoryId,
 *             reimbursementCategoryName, reimbursementAmountYuan, invoiceImg, uploadFileId,
 *             userId, time
 *   pos       purchase orders: id, publisherUserId, purchaserState (drafts|published|in_transit|
 *             suspend|termination|completed), createTime and the fields of the app's publish form
 *             (XuQiuListBean shape: loading/unloadingLongitude/Latitude, vehicleLengthList and
 *             vehicleTypeList, vehicleUseModeStr, cargoPackingMethodName derived from it on saving)
 *   cards     id, userId, bankId, cardholderName, cardholderNumber
 * A state that follows from other records (a car or driver on an In_Transit bill) is computed on
 * reading, by the functions below, never stored.
 */
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

final class Model {

    static final String USERS = "users";
    static final String RELATIONS = "relations";
    static final String CARS = "cars";
    static final String BILLS = "bills";
    static final String FEES = "fees";
    static final String POS = "pos";
    static final String CARDS = "cards";

    static final String IN_TRANSIT = "In_Transit";
    static final String LEAVE_UNUSED = "leave_unused";
    static final String COMPLETED = "Completed";

    private Model() {
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    /** The user, refused with 用户不存在 when there is none. */
    static JSONObject user(Store st, String id) {
        JSONObject u = st.get(USERS, id);
        if (u == null) {
            throw new Server.ApiError("用户不存在");
        }
        return u;
    }

    /** The user's nick, or "" for an unknown id. */
    static String nick(Store st, String id) {
        JSONObject u = st.get(USERS, id);
        return u == null ? "" : u.getString("nick");
    }

    /** The binding of a driver to their vehicle owner, or null. */
    static JSONObject relationOfDriver(Store st, String driverId) {
        return st.first(RELATIONS, r -> driverId.equals(r.getString("driverId")));
    }

    /** The owner's bound drivers' relations, oldest first. */
    static List<JSONObject> relationsOfOwner(Store st, String ownerId) {
        return st.find(RELATIONS, r -> ownerId.equals(r.getString("vehicleOwnerId")));
    }

    static List<JSONObject> carsOfOwner(Store st, String ownerId) {
        return st.find(CARS, c -> ownerId.equals(c.getString("vehicleOwnerId")));
    }

    /** The car a driver is assigned to, or null. */
    static JSONObject carOfDriver(Store st, String driverId) {
        return st.first(CARS, c -> driverIds(c).contains(driverId));
    }

    static List<String> driverIds(JSONObject car) {
        JSONArray ids = car.getJSONArray("driverIds");
        List<String> out = new ArrayList<>();
        if (ids != null) {
            for (int i = 0; i < ids.size(); i++) {
                out.add(ids.getString(i));
            }
        }
        return out;
    }

    /** The In_Transit bill the driver is on (as main driver or copilot), or null. */
    static JSONObject transitBillOfDriver(Store st, String driverId) {
        return st.first(BILLS, b -> IN_TRANSIT.equals(b.getString("transportBillState"))
                && (driverId.equals(b.getString("mainDriverUserId")) || driverId.equals(b.getString("copilotUserId"))));
    }

    /** The In_Transit bill the car is on, or null. */
    static JSONObject transitBillOfCar(Store st, String carId) {
        return st.first(BILLS, b -> IN_TRANSIT.equals(b.getString("transportBillState"))
                && carId.equals(b.getString("vehicleInformationId")));
    }

    static String driverState(Store st, String driverId) {
        return transitBillOfDriver(st, driverId) == null ? LEAVE_UNUSED : IN_TRANSIT;
    }

    static String carState(Store st, String carId) {
        return transitBillOfCar(st, carId) == null ? LEAVE_UNUSED : IN_TRANSIT;
    }

    /** 运输中 / 空闲中 for a car or driver state. */
    static String stateStr(String state) {
        return IN_TRANSIT.equals(state) ? "运输中" : "空闲中";
    }
}
