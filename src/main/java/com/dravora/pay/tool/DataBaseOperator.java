package com.dravora.pay.tool;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dravora.pay.Order;

import java.util.ArrayList;
import java.util.List;

public class DataBaseOperator {
    private DataBaseHelper dataBaseHelper;

    public DataBaseOperator(Context context) {
        dataBaseHelper = new DataBaseHelper(context);
    }

    /**
     * 获取待上传订单
     */
    public List<Order> getOrders() {
        // 订单表
        SQLiteDatabase db = dataBaseHelper.getReadableDatabase();

        // 查询表
        Cursor cursor = db.query("orders", null, null, null, null, null, null);

        List<Order> orders = null;

        try {
            if (cursor != null) {
                int maxCount=3;//最多取得单子数
                int currentCount=0;//当前取得的单子数
                orders = new ArrayList<Order>();
                while (cursor.moveToNext()) {
                    if(++currentCount > maxCount){
                        break;
                    }
                    final Order order = new Order();
                    order.setId(cursor.getInt(cursor.getColumnIndex("id")));
                    order.setOrderNo(cursor.getString(cursor.getColumnIndex("orderno")));
                    order.setCreateTime(cursor.getLong(cursor.getColumnIndex("createtime")));
                    order.setUpdateTime(cursor.getLong(cursor.getColumnIndex("updatetime")));
                    order.setTotalFee(cursor.getFloat(cursor.getColumnIndex("fee")) / 100);
                    order.setRetimes(cursor.getInt(cursor.getColumnIndex("retimes")));
                    order.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
                    orders.add(order);
                }
            }
        } catch (final Exception e) {
        } finally {
            cursor.close();
            db.close();

        }
        return orders;
    }

    /**
     * 插入一条待上传订单
     */
    public void insertOrder(final Order order) {
        SQLiteDatabase db = dataBaseHelper.getWritableDatabase();

        try {
            ContentValues values = new ContentValues();
            values.put("orderno", order.getOrderNo());
            values.put("createtime", System.currentTimeMillis());
            values.put("updatetime", System.currentTimeMillis());
            values.put("fee", order.getTotalFee()*100);
            values.put("retimes", order.getRetimes());
            values.put("status", order.getStatus());

            db.insert("orders", null, values);

        } catch (final Exception e) {
        } finally {
            db.close();
        }
    }

    public void removeOrder(int orderId) {
        SQLiteDatabase db = dataBaseHelper.getWritableDatabase();
        try {
            String sql = "delete from orders where id = " + orderId;

            db.execSQL(sql);
        } catch (final Exception e) {
        } finally {
            db.close();
        }

    }

    /**
     * @param id     订单id
     * @param fee    费用（分）
     * @param status 写入retimes字段的值
     */
    public void updateOrderByOrderNO(int id, float fee,
                                     int status) {
        SQLiteDatabase db = dataBaseHelper.getWritableDatabase();
        try {
            long updateTime = System.currentTimeMillis();

            ContentValues values = new ContentValues();
            values.put("updatetime", updateTime);
            values.put("fee", fee);
            values.put("retimes", status);

            db.update("orders", values, "id=?", new String[]{id + ""});

        } catch (final Exception e) {
        } finally {
            db.close();
        }

    }

}
