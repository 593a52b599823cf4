/*
 * Defines where the customer cache database lives and its schema, and opens it through
 * SQLiteOpenHelper. The file sits in a package-named folder under SysConstant.cacheFile; the
 * static block creates that folder when the class loads, after waiting for external storage to
 * leave the checking state. onCreate builds three tables: customers keyed by an autoincrement
 * local id with the server id in sid, extension JSON rows linked by customer_id, and max id rows
 * per assistant. A version change drops all three tables and recreates them empty.
 */
package com.gallera.cusmanagement.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;

import com.gallera.weilv.utils.SysConstant;

import java.io.File;

public class CustomerLocalDBHelper extends SQLiteOpenHelper
{

    /**
     * Static fields and blocks run in textual order, so DB_DIR is already set when the static
     * block below uses it.
     */
    public static final String DB_DIR = SysConstant.cacheFile + File.separator + CustomerLocalDBHelper.class.getPackage().getName();
    static
    {
        // 等待外部存储检查完成后再创建数据库目录
        while ( Environment.MEDIA_CHECKING.equals( Environment.getExternalStorageState() ) )
        {
            // Polls every 500 ms while the storage state reports checking; an interrupt stops the
            // wait and moves straight on to creating the folder.
            try
            {
                Thread.sleep( 500 );
            }
            catch ( InterruptedException e )
            {
                e.printStackTrace();
                break;
            }
        }
        // mkdirs also creates any missing parent folders of the database directory.
        File dbDir = new File( DB_DIR );
        if ( !dbDir.exists() )
        {
            dbDir.mkdirs();
        }
    }


    /**
     * Because the name is an absolute path, SQLiteOpenHelper opens this file instead of one in the
     * app's own databases folder.
     */
    public static final String mDbName = DB_DIR + File.separator + "housecustomer.db";
    /**
     * Raising this number makes onUpgrade drop and recreate every table, which discards all cached
     * customers.
     */
    public static final int VERSION = 1;



    /**
     * 客户表
     */
    public static final String CUSTOMER_TABLE = "CUSTOMER";
    /**
     *  客户表中 Id  本地库
     */
    public static final String CUSTOMER_DB_ID = "id";

    /**
     *  客户 ID
     */
    public static final String CUSTOMER_ID = "sid";
    /**
     *  客户名称
     */
    public static final String CUSTOMER_REALNAME = "realname";
    /**
     * 客户手机号码
     */
    public static final String CUSTOMER_PHONE = "phone";
    /**
     * 客户性别
     */
    public static final String CUSTOMER_SEX = "sex";
    /**
     * 客户member_id
     */
    public static final String CUSTOMER_MEMBER_ID = "member_id";
    /**
     * 客户assistant_id
     */
    public static final String CUSTOMER_ASSISTANT_ID = "assistant_id";
    /**
     * 客户分组ID
     */
    public static final String CUSTOMER_GROUP_ID = "group_id";
    /**
     * 添加时间
     */
    public static final String CUSTOMER_ADD_TIME = "add_time";
    /**
     * 客户状态 字符串
     */
    public static final String CUSTOMER_STATUS = "status";




    /**
     * 客户证件表
     */
    public static final String CUSTOMER_CERTIFICATE_TABLE = "CUSTOMER_CERTIFICATE";
    /**
     * 证件表中的ID
     */
    public static final String CUSTOMER_CERTIFICATE_ID = "id";
    /**
     * 证件表中 对应的 客户ID
     */
    public static final String CUSTOMER_CERTIFICATE_CUSTOMER_ID = "customer_id";

    /**
     * 存放其他资料，扩展属性的为JSON格式
     */
    public static final String CUSTOMER_CERTIFICATE_CONTEXT = "context";




    /**
     * 客户表头 创建
     */
    public static final String CREATE_CUSTOMER_SQL = "CREATE TABLE " + CUSTOMER_TABLE +
            "(" +CUSTOMER_DB_ID +" INTEGER PRIMARY KEY AUTOINCREMENT," +
            CUSTOMER_ID + " INTEGER,"+CUSTOMER_REALNAME+" varchar(25)," +CUSTOMER_PHONE+" varchar(11)," +CUSTOMER_SEX+" INTEGER," +
            CUSTOMER_MEMBER_ID+" INTEGER,"+CUSTOMER_ASSISTANT_ID+"  INTEGER,"+CUSTOMER_GROUP_ID+" INTEGER,"+CUSTOMER_ADD_TIME+" INTEGER," +
            CUSTOMER_STATUS+" varchar(10)" +
            ");";


    /**
     * 客户资料表 创建
     */
    public static final String CREATE_CUSTOMER_CERTIFICATE = "CREATE TABLE " + CUSTOMER_CERTIFICATE_TABLE +
            "(" +CUSTOMER_CERTIFICATE_ID +" INTEGER PRIMARY KEY AUTOINCREMENT, " +
            CUSTOMER_CERTIFICATE_CUSTOMER_ID + "  INTEGER,"+CUSTOMER_CERTIFICATE_CONTEXT+" text" +
            ");";



    /**
     * 客户ID数据表
     */
    public static final String CUSTOMER_MAX_ID_TABLE = "CUSTOMER_MAX_ID";
    /**
     * 最大ID
     */
    public static final String CUSTOMER_MAX_ID_MAXID = "maxid";
    /**
     * 对应的管家ID
     */
    public static final String CUSTOMER_MAX_ID_ASSISTANT_ID = "assistant_id";

    /**
     * 客户ID表 创建
     */
    public static final String CAREATE_CUSTOMER_MAX_ID = "CREATE TABLE " + CUSTOMER_MAX_ID_TABLE +
            "(" +CUSTOMER_DB_ID +" INTEGER PRIMARY KEY AUTOINCREMENT," +
            CUSTOMER_MAX_ID_ASSISTANT_ID + "  INTEGER," +
             CUSTOMER_MAX_ID_MAXID + " INTEGER" +
            ");";





    public CustomerLocalDBHelper( Context context )
    {
        super( context, mDbName, null, VERSION );
    }

    @Override
    public void onCreate( SQLiteDatabase db )
    {
        // Runs only when the database file is first created, so changes to these statements do not
        // reach an existing file unless VERSION is raised.
        db.execSQL( CREATE_CUSTOMER_SQL  );
        db.execSQL( CREATE_CUSTOMER_CERTIFICATE );
        db.execSQL( CAREATE_CUSTOMER_MAX_ID );
    }

    @Override
    public void onUpgrade( SQLiteDatabase db, int oldVersion, int newVersion )
    {
        db.execSQL( "DROP TABLE IF EXISTS " + CUSTOMER_TABLE );
        db.execSQL( "DROP TABLE IF EXISTS " + CUSTOMER_CERTIFICATE_TABLE );
        db.execSQL( "DROP TABLE IF EXISTS " + CUSTOMER_MAX_ID_TABLE );
        // Rebuilds the tables through the same path as a fresh install, so the schema after an
        // upgrade matches onCreate.
        onCreate( db );
    }
}
