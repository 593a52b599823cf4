/*
 * Reads and writes a local SQLite cache of customers. It uses three tables: customer rows,
 * extension JSON rows linked to a customer's local id, and a stored max id kept per assistant.
 * Most statements are limited to rows whose assistant_id equals the current housekeeper id from
 * UserUtils. Each public method opens its own database handle from the shared helper and closes it
 * before returning, so no connection is shared between calls. Status, id and phone lists arrive as
 * ready-made comma-separated SQL fragments and are spliced into in(...) clauses.
 */
package com.gallera.cusmanagement.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.gallera.weilv.utils.GeneralUtil;
import com.gallera.weilv.utils.UserUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CustomerLocalCache
{
    /**
     * Opens the SQLite file; each method asks it for a fresh handle and closes that handle itself.
     */
    private CustomerLocalDBHelper dbOpenHelper;

    public CustomerLocalCache( Context context )
    {
        dbOpenHelper = new CustomerLocalDBHelper( context );
    }

    /**
     * With null states this counts every row for every assistant. Otherwise it counts only the
     * current assistant's rows whose status is in the list; for example states "1,2" gives where
     * assistant_id = N and status in(1,2).
     */
    public long getCount( String states )
    {
        long count = 0;
        String where = "";
        if (  states != null )
        {
            where =  " where  assistant_id = " + Integer.parseInt( UserUtils.getHousekeeperId() ) + " and status in(" + states + ") ";
        }

        SQLiteDatabase database = dbOpenHelper.getReadableDatabase();

        Cursor cursor = database.rawQuery( "select count(*) from " + CustomerLocalDBHelper.CUSTOMER_TABLE+" " + where, null );
        // count(*) returns a single row, so the zero default is kept only if the cursor comes back
        // empty.
        if ( cursor.moveToNext() )
        {
            count = cursor.getLong( 0 );
        }
        cursor.close();
        database.close();
        return count;
    }

    /**
     * 获取分页数据
     * @param startResult
     * @param maxResult
     * @param keyWords
     * @param states
     * @return
     */
    public List<Customer> getRawScrollData( int startResult, int maxResult, String keyWords, String states,String orderby )
    {
        // Builds the where, order and limit clauses and runs one query for the page. It then runs
        // one more query per customer to attach the extension JSON, all on the same handle, which
        // is closed at the end.
        List<Customer> customers = new ArrayList<Customer>();
        // 待查询的参数数组
        String[] args = null;
        List<String> argList = new ArrayList<String>();
        String where = "";
        // A keyword search matches realname or phone as a substring. The same pattern is bound
        // twice, once for each like placeholder, and these two args must come before the limit
        // args because placeholders bind in order.
        if ( ( keyWords != null ) && ( keyWords.length() > 0 ) )
        {
            where = " where  assistant_id = " + Integer.parseInt( UserUtils.getHousekeeperId() )  +" and  ("+ CustomerLocalDBHelper.CUSTOMER_REALNAME + " like ? or " + CustomerLocalDBHelper.CUSTOMER_PHONE + " like ?) ";
            argList.add( "%" + keyWords + "%" );
            argList.add( "%" + keyWords + "%" );
            if ( GeneralUtil.strNotNull( states ) )
            {
                where =  where + " and status in(" + states + ") ";
            }
        }
        else
        {
            if ( GeneralUtil.strNotNull( states ) )
            {
                where = " where assistant_id = " + Integer.parseInt( UserUtils.getHousekeeperId() )  +" and status in(" + states + ") ";
            }

        }
        // With no keywords and no states the where is still empty at this point, so it falls back
        // to the assistant filter alone; every page is therefore scoped to the current assistant.
        if ( !GeneralUtil.strNotNull( where) )
        {
            where = " where assistant_id = " + Integer.parseInt( UserUtils.getHousekeeperId() ) + " ";
        }

        String order = "";
        // orderby is inserted as given; for example "add_time desc" becomes ORDER BY add_time
        // desc.
        if ( ( orderby != null ) && ( orderby.length() > 0 ) )
        {
            order = " ORDER BY " + orderby + " ";
        }
        String limits = "";
        // A maxResult of 0 or less turns paging off. Otherwise SQLite's limit offset,count
        // applies; for example startResult 20 and maxResult 10 return rows 21 to 30.
        if ( maxResult > 0 )
        {
            limits = " limit ?,? ";
            argList.add( String.valueOf( startResult ) );
            argList.add( String.valueOf( maxResult ) );
        }
        // args stays null when nothing was bound, which rawQuery accepts for a statement without
        // placeholders.
        if ( !argList.isEmpty() )
        {
            args = argList.toArray( new String[argList.size()] );
        }

        SQLiteDatabase database = dbOpenHelper.getReadableDatabase();
        Cursor cusor = database.rawQuery( "select * from " + CustomerLocalDBHelper.CUSTOMER_TABLE + " "+where+order+limits, args );

        // Rows are read by absolute position, and column indexes are looked up by name, so the
        // column order in the table does not matter.
        int recCount = cusor.getCount();
        for ( int i = 0  ; i < recCount ; i++ )
        {
            Customer customer =  new Customer();
            cusor.moveToPosition( i );
            customer.id = cusor.getInt(cusor.getColumnIndex( CustomerLocalDBHelper.CUSTOMER_DB_ID));
            customer.customer_id = cusor.getInt(cusor.getColumnIndex(CustomerLocalDBHelper.CUSTOMER_ID));
            customer.realname = cusor.getString( cusor.getColumnIndex( CustomerLocalDBHelper.CUSTOMER_REALNAME) );
            customer.phone = cusor.getString( cusor.getColumnIndex( CustomerLocalDBHelper.CUSTOMER_PHONE) );
            customer.sex = cusor.getInt( cusor.getColumnIndex( CustomerLocalDBHelper.CUSTOMER_SEX) );
            customer. member_id= cusor.getInt( cusor.getColumnIndex(CustomerLocalDBHelper.CUSTOMER_MEMBER_ID) );
            customer.assistant_id = cusor.getInt( cusor.getColumnIndex( CustomerLocalDBHelper.CUSTOMER_ASSISTANT_ID) );
            customer.group_id  = cusor.getInt( cusor.getColumnIndex( CustomerLocalDBHelper.CUSTOMER_GROUP_ID) );
            customer.add_time = cusor.getInt( cusor.getColumnIndex( CustomerLocalDBHelper.CUSTOMER_ADD_TIME ));
            customer.status = cusor.getString( cusor.getColumnIndex( CustomerLocalDBHelper.CUSTOMER_STATUS) );

            customers.add( customer );
        }
        cusor.close();

        // This second pass runs after the page cursor is closed. Only the first extension row
        // found for each customer is used; a customer with no such row never has setContentValue
        // called.
        for ( int i = 0 ; i < customers.size() ;i ++ )
        {
            Customer customer =  customers.get( i );

            // 扩展资料 查询
            cusor = database.rawQuery( "select * from "+ CustomerLocalDBHelper.CUSTOMER_CERTIFICATE_TABLE + " where  "+ CustomerLocalDBHelper.CUSTOMER_CERTIFICATE_CUSTOMER_ID+" = "+ customers.get(i).id , null );

            if (cusor.moveToNext())
            {
                customer.setContentValue( cusor.getString(cusor.getColumnIndex(CustomerLocalDBHelper.CUSTOMER_CERTIFICATE_CONTEXT)) );
            }
            cusor.close();
        }

        database.close();
        return customers;
    }

    /**
     * 保存数据
     * @param customerlist
     */
    public void save( List<Customer> customerlist )
    {
        // Inserts every customer and its extension rows inside one transaction. The local id is
        // left to AUTOINCREMENT, and the row id read back after each insert links the extension
        // rows to that customer.
        SQLiteDatabase database = dbOpenHelper.getWritableDatabase();
        database.beginTransaction();
        for ( int i = 0 ; i < customerlist.size(); i ++ )
        {
            Customer customer =   customerlist.get(i);
            database.execSQL(
                    "insert into " + CustomerLocalDBHelper.CUSTOMER_TABLE+"(sid,realname,phone,sex,member_id,assistant_id,group_id,add_time,status)" +
                            "values(?,?,?,?,?,?,?,?,?)",
                    new Object[]{customer.customer_id, customer.realname, customer.phone, customer.sex,customer.member_id,customer.assistant_id, customer.group_id,customer.add_time,customer.status } );
            // LAST_INSERT_ROWID must be read on this same connection right after the customer
            // insert, before the extension inserts change it.
            Cursor cur  = database.rawQuery("select LAST_INSERT_ROWID() ", null);
            cur.moveToFirst();
            // 获取插入时的主键值
            int id = cur.getInt(0);
            cur.close();
            // Writes one extension row per element of customer.extend, each holding the whole
            // extend as JSON; an empty extend writes no row.
            for ( int j = 0 ; j < customer.extend.size() ; j ++ )
            {
                database.execSQL("insert into " + CustomerLocalDBHelper.CUSTOMER_CERTIFICATE_TABLE + "("+CustomerLocalDBHelper.CUSTOMER_CERTIFICATE_CUSTOMER_ID+","+CustomerLocalDBHelper.CUSTOMER_CERTIFICATE_CONTEXT+")values(?,?)",
                        new Object[]{ id, customer.getExtend().toJSONString() } );
            }
        }
        // Marking success is what lets endTransaction commit; without it every insert in the batch
        // is rolled back.
        database.setTransactionSuccessful();
        database.endTransaction();
        database.close();
    }


    /**
     * Moves the current assistant's customers from any status in fromState to toState. toState is
     * spliced without quotes, so it is read as a SQL literal; for example fromState "1,2" and
     * toState "3" set status=3 where status in(1,2).
     */
    public void update_state( String fromState,String toState )
    {
        SQLiteDatabase database = dbOpenHelper.getWritableDatabase();
        database.beginTransaction();

        database.execSQL(
                "update " + CustomerLocalDBHelper.CUSTOMER_TABLE + " set " + CustomerLocalDBHelper.CUSTOMER_STATUS + "=" + toState+" where assistant_id = " + Integer.parseInt( UserUtils.getHousekeeperId() ) + " and status in(" + fromState+")"
                );

        database.setTransactionSuccessful();
        database.endTransaction();
        database.close();
    }


    /**
     * 更新
     * @param customerlist
     */
    public void update( List<Customer> customerlist )
    {
        // Rewrites each customer's row, matched by local id and the current assistant. It then
        // updates the extension row for that id if one exists and inserts one otherwise, all
        // inside a single transaction.
        SQLiteDatabase database = dbOpenHelper.getWritableDatabase();
        database.beginTransaction();
        for ( int i = 0 ; i < customerlist.size(); i ++ )
        {
            Customer customer =   customerlist.get(i);
            database.execSQL(
                    "update "+CustomerLocalDBHelper.CUSTOMER_TABLE+" set sid=?, realname=?, phone=?," +
                            "sex=?,   member_id=?,assistant_id=?,group_id=?,add_time=?," +
                            "    status=? where assistant_id = "+ Integer.parseInt( UserUtils.getHousekeeperId() ) +" and id =?",
                    new Object[]{customer.customer_id,customer.realname,customer.phone,customer.sex,customer.member_id,customer.assistant_id,customer.group_id,customer.add_time,customer.status,customer.id } );

            Cursor cursor  = database.rawQuery("select * from " + CustomerLocalDBHelper.CUSTOMER_CERTIFICATE_TABLE + " where " + CustomerLocalDBHelper.CUSTOMER_CERTIFICATE_CUSTOMER_ID + " = " + customer.id , null);
            // The probe cursor's row count chooses between updating the existing extension row and
            // inserting a new one.
            if ( cursor.getCount() > 0 )
            {
                database.execSQL( "update " + CustomerLocalDBHelper.CUSTOMER_CERTIFICATE_TABLE + " set " + CustomerLocalDBHelper.CUSTOMER_CERTIFICATE_CONTEXT + "=?  where customer_id="+customer.id,
                        new Object[]{ customer.getExtend().toString() } );
            }
            else
            {
                database.execSQL("insert into " + CustomerLocalDBHelper.CUSTOMER_CERTIFICATE_TABLE + "("+CustomerLocalDBHelper.CUSTOMER_CERTIFICATE_CUSTOMER_ID+","+CustomerLocalDBHelper.CUSTOMER_CERTIFICATE_CONTEXT+")values(?,?)",
                        new Object[]{ customer.id, customer.getExtend().toJSONString() } );
            }
            cursor.close();
        }
        database.setTransactionSuccessful();
        database.endTransaction();
        database.close();
    }

    /**
     * 是否存在某客户
     * @param id
     * @return
     */
    public boolean hasCustomerWithId( String id )
    {
        // Returns true only when a row with this local id belongs to the current assistant; an
        // empty cursor leaves it false.
        boolean has = false;
        SQLiteDatabase database = dbOpenHelper.getReadableDatabase();
        Cursor cursor =
                database.rawQuery( "select count(*) from "+CustomerLocalDBHelper.CUSTOMER_TABLE+" where assistant_id = "+ Integer.parseInt( UserUtils.getHousekeeperId() ) + " and id=?", new String[]{id} );
        if ( cursor.moveToNext() )
        {
            if ( cursor.getLong( 0 ) > 0 )
            {
                has = true;
            }
            else
            {
                has = false;
            }
        }
        cursor.close();
        database.close();
        return has ;
    }



    /**
     * 按sid查找客户的本地ID，不存在时返回0
     * @param sid
     * @return
     */
    public int hasCustomerWithsId( String sid )
    {
        // Returns the local id for a server sid within the current assistant, or 0 when nothing
        // matches; AUTOINCREMENT ids start at 1, so 0 is never a real id.
        int id  = 0;
        SQLiteDatabase database = dbOpenHelper.getReadableDatabase();
        Cursor cursor =
                database.rawQuery( "select id from "+CustomerLocalDBHelper.CUSTOMER_TABLE+" where assistant_id = "+ Integer.parseInt( UserUtils.getHousekeeperId() )+ " and sid=?", new String[]{sid} );
        if ( cursor.moveToNext() )
        {
            id = cursor.getInt( 0 );

        }
        cursor.close();
        database.close();
        return  id ;
    }

    /**
     * 通过sid查找客户
     * @param sid
     * @return
     */
    public  Customer findBySid( String sid )
    {
        // If several rows share the sid, each pass of the loop overwrites customer, so the last
        // row read is returned; the result is null when nothing matches.
        Customer customer = null;
        SQLiteDatabase database = dbOpenHelper.getReadableDatabase();
        Cursor cursor =
                database.rawQuery( "select * from "+CustomerLocalDBHelper.CUSTOMER_TABLE+" where assistant_id = "+ Integer.parseInt( UserUtils.getHousekeeperId() ) + " and sid=?", new String[]{sid} );
        while ( cursor.moveToNext() )
        {
            customer =  new Customer();
            customer.id = cursor.getInt(cursor.getColumnIndex( CustomerLocalDBHelper.CUSTOMER_DB_ID));
            customer.customer_id = cursor.getInt(cursor.getColumnIndex(CustomerLocalDBHelper.CUSTOMER_ID));
            customer.realname = cursor.getString( cursor.getColumnIndex( CustomerLocalDBHelper.CUSTOMER_REALNAME) );
            customer.phone = cursor.getString( cursor.getColumnIndex( CustomerLocalDBHelper.CUSTOMER_PHONE) );
            customer.sex = cursor.getInt( cursor.getColumnIndex( CustomerLocalDBHelper.CUSTOMER_SEX) );
            customer.member_id= cursor.getInt( cursor.getColumnIndex(CustomerLocalDBHelper.CUSTOMER_MEMBER_ID) );
            customer.assistant_id = cursor.getInt( cursor.getColumnIndex( CustomerLocalDBHelper.CUSTOMER_ASSISTANT_ID) );
            customer.group_id  = cursor.getInt( cursor.getColumnIndex( CustomerLocalDBHelper.CUSTOMER_GROUP_ID) );
            customer.add_time = cursor.getInt( cursor.getColumnIndex( CustomerLocalDBHelper.CUSTOMER_ADD_TIME ));
            customer.status = cursor.getString( cursor.getColumnIndex( CustomerLocalDBHelper.CUSTOMER_STATUS) );
        }
        cursor.close();
        // The extension lookup runs only when a customer was found, and it reuses the cursor
        // variable that is closed below.
        if ( customer != null )
        {
            cursor =
                    database.rawQuery( "select * from "+CustomerLocalDBHelper.CUSTOMER_CERTIFICATE_TABLE +" where "+CustomerLocalDBHelper.CUSTOMER_CERTIFICATE_CUSTOMER_ID+" = " + customer.id, null );
            if ( cursor.moveToNext() )
            {
                customer.setContentValue( cursor.getString(cursor.getColumnIndex(CustomerLocalDBHelper.CUSTOMER_CERTIFICATE_CONTEXT)) );
            }
        }
        cursor.close();
        database.close();
        return  customer;
    }


    /**
     * Extension rows are deleted first, through a subquery on the customer table, because once the
     * customer rows are gone the subquery would find no ids to match.
     */
    public void delete( String states )
    {
        SQLiteDatabase database = dbOpenHelper.getWritableDatabase();

        database.execSQL( "delete from "+CustomerLocalDBHelper.CUSTOMER_CERTIFICATE_TABLE+"  where customer_id in(select id from "+ CustomerLocalDBHelper.CUSTOMER_TABLE + " where assistant_id = " + Integer.parseInt( UserUtils.getHousekeeperId() ) + " and status in(" + states + "))" );
        database.execSQL( "delete from " + CustomerLocalDBHelper.CUSTOMER_TABLE + "  where assistant_id = " + Integer.parseInt( UserUtils.getHousekeeperId() ) + " and status in(" + states + ")" );
        database.close();
    }

    /**
     * ids is a comma-separated list of local ids. Customer rows are limited to the current
     * assistant, but extension rows are removed for every id in the list.
     */
    public void deleteByIds( String ids )
    {
        SQLiteDatabase database = dbOpenHelper.getWritableDatabase();

        database.execSQL( "delete from " + CustomerLocalDBHelper.CUSTOMER_TABLE + " where assistant_id = " + Integer.parseInt( UserUtils.getHousekeeperId() ) + " and id in(" + ids + ")" );
        database.execSQL( "delete from " + CustomerLocalDBHelper.CUSTOMER_CERTIFICATE_TABLE + " where customer_id in(" + ids + ")" );
        database.close();
    }

    /**
     * 取出最大的ID
     * @return
     */
    public Integer getMaxCustomId()
    {
        // Reads the stored max id for the current assistant; no row, or a value of zero or less,
        // gives 0.
        int maxNum  = 0;
        SQLiteDatabase database = dbOpenHelper.getReadableDatabase();

        Cursor cursor =
                database.rawQuery("select maxid from "+CustomerLocalDBHelper.CUSTOMER_MAX_ID_TABLE + " where assistant_id = " + Integer.parseInt( UserUtils.getHousekeeperId() ) , null);

        if ( cursor.moveToNext() )
        {
             maxNum  = cursor.getInt( cursor.getColumnIndex( CustomerLocalDBHelper.CUSTOMER_MAX_ID_MAXID ) );
            if ( maxNum <= 0 )
            {
                maxNum = 0;
            }
        }
        cursor.close();
        database.close();
        return maxNum;
    }


    /**
     * Keeps a single row per assistant by deleting the old one before inserting maxID. Here the
     * housekeeper id is spliced in as the raw string.
     */
    public void saveMaxCustomId  ( int maxID )
    {
        SQLiteDatabase database = dbOpenHelper.getWritableDatabase();
        database.execSQL("delete from "+CustomerLocalDBHelper.CUSTOMER_MAX_ID_TABLE+" where assistant_id = "+UserUtils.getHousekeeperId());
        database.execSQL("insert into " + CustomerLocalDBHelper.CUSTOMER_MAX_ID_TABLE + "(maxid,assistant_id)values(" + maxID + "," + UserUtils.getHousekeeperId() + ")");
        database.close();
    }

    /**
     * Returns a map used as a set. Its keys are the numbers from phonestr already stored for the
     * current assistant with a status in states, each mapped to null. phonestr must already be a
     * SQL list, such as quoted numbers separated by commas.
     */
    public HashMap<String ,Object > getHasPhones( String phonestr , String states )
    {
        HashMap<String,Object> resultMap = new HashMap<String, Object>(  );
        SQLiteDatabase database = dbOpenHelper.getReadableDatabase();
        Cursor cusor = database.rawQuery( "select "+CustomerLocalDBHelper.CUSTOMER_PHONE+" from " + CustomerLocalDBHelper.CUSTOMER_TABLE+" where assistant_id = "+ Integer.parseInt( UserUtils.getHousekeeperId() ) +" and phone in("+phonestr+")  and status in(" + states + ")  ", null );

        int recCount = cusor.getCount();
        for ( int i = 0  ; i < recCount ; i++ )
        {
            cusor.moveToPosition( i );
            resultMap.put( cusor.getString( cusor.getColumnIndex( CustomerLocalDBHelper.CUSTOMER_PHONE )),null );
        }
        cusor.close();
        database.close();
        return resultMap;
    }
}
