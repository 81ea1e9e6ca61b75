/*
 * Opens the app's single SQLite file and defines the names and column orders of its six tables,
 * which other code reads through the public constants. On first open, onCreate builds every table
 * and seeds the topics, stamp table, stamp point and user tables with fixed sample rows, while
 * card and memo start empty. getInstance hands out one shared helper, but the public constructor
 * still lets callers build their own. When DB_VERSION rises, onUpgrade drops the topics and both
 * stamp tables and reruns onCreate, so those reset to their seed rows while user, card and memo
 * rows survive.
 */
package info.dorritro.trendmake;

import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SQLiteDBHelper extends SQLiteOpenHelper {

    // データベース名
    private static final String DB_NAME = "kusumeahp.db";

    // データベースのバージョン
    private static final int DB_VERSION = 1;

    // テーブル名
    // topics, news, detail
    public static final String DB_TABLE = "tblKusumeAhp";
    /**
     * Order matters: callers that read a cursor by position depend on it, for example index 3 is
     * post_title and index 9 is end, so inserting or moving an entry shifts those indices.
     */
    public static final String[] COLUMN_LIST = {
            "_id",
            "type",
            "post_id",
            "post_title",
            "post_content",
            "post_use",
            "post_image",
            "post_date",
            "start",
            "end"
    };

    // テーブル名
    // stamp table
    public static final String DB_TABLE_STAMP_TABLE = "tblKusumeAhpStampTable";
    public static final String[] COLUMN_LIST_STAMP_TABLE = {
            "_id",
            "stamp_no",
            "table_row",
            "table_column",
            "get_flag",
            "use_flag",
            "use_display",
            "register_date"
    };

    // テーブル名
    // stamp point
    public static final String DB_TABLE_STAMP_POINT = "tblKusumeAhpStampPoint";
    public static final String[] COLUMN_LIST_STAMP_POINT = {
            "_id",
            "stamp_point",
            "register_date"
    };

    // テーブル名
    // user
    public static final String DB_TABLE_USER = "tblKusumeAhpUser";
    public static final String[] COLUMN_LIST_USER = {
            "_id",
            "device_token",
            "register_date"
    };

    // テーブル名
    // card
    public static final String DB_TABLE_CARD = "tblKusumeAhpCard";
    public static final String[] COLUMN_LIST_CARD = {
            "_id",
            "card_name",
            "card_img_path"
    };

    // テーブル名
    // memo
    public static final String DB_TABLE_MEMO = "tblKusumeAhpMemo";
    public static final String[] COLUMN_LIST_MEMO = {
            "_id",
            "memo_title",
            "memo_img_path",
            "memo_text",
            "memo_register_date"
    };

    // インスタンス (シングルトンパターン)
    private static SQLiteDBHelper instance = null;

    /**
     * Builds the helper on the first call and returns that same object afterwards; only the
     * context from the first call reaches the constructor, so later contexts are ignored.
     */
    public static SQLiteDBHelper getInstance(Context context) {
        if (instance == null) {
            instance = new SQLiteDBHelper(context);
        }
        return instance;
    }

    // コンストラクタ
    public SQLiteDBHelper(Context context) {
        // The framework compares DB_VERSION with the version stored in the file: a new file gets
        // onCreate, an older one gets onUpgrade, and a lower number makes the default onDowngrade
        // fail the open.
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        /**
         * tblKusumeAhp
         */
        // テーブルを作成 //
        String SQL_CREATE_TABLE = "create table if not exists " + DB_TABLE + "("
                + "_id integer primary key autoincrement, "
                + "type integer, "
                + "post_id text, "
                + "post_title text, "
                + "post_content text, "
                + "post_use text, "
                + "post_image text, "
                + "post_date text, "
                + "start text, "
                + "end text"
                + ")";
        // Create statements use if not exists because onUpgrade also calls onCreate. The four seed
        // rows below carry type 0, 1, 2 and 5, and the column's integer affinity stores the quoted
        // values as integers, so a type=? query with "1" matches the second row. These inserts
        // have no empty-table check: they rely on onUpgrade having dropped this table first.
        db.execSQL(SQL_CREATE_TABLE);
        // 初期データを追加 //
        db.execSQL("insert into tblKusumeAhp(type, post_id, post_title, post_content, post_use, post_image, post_date, start, end) " +
                        "values ('0', '0', '件名', '内容', '使用条件', 'http://hoge.com/hoge.jpg', '2014.08.25', '2014.09.01', '2014.10.31');"
        );
        db.execSQL("insert into tblKusumeAhp(type, post_id, post_title, post_content, post_use, post_image, post_date, start, end) " +
                        "values ('1', '0', '件名', '内容', '使用条件', 'http://hoge.com/hoge.jpg', '2014.08.25', '2014.09.01', '2014.10.31');"
        );
        db.execSQL("insert into tblKusumeAhp(type, post_id, post_title, post_content, post_use, post_image, post_date, start, end) " +
                        "values ('2', '0', '件名', '内容', '使用条件', 'http://hoge.com/hoge.jpg', '2014.08.25', '2014.09.01', '2014.10.31');"
        );
        db.execSQL("insert into tblKusumeAhp(type, post_id, post_title, post_content, post_use, post_image, post_date, start, end) " +
                        "values ('5', '0', '件名', '内容', '使用条件', 'http://hoge.com/hoge.jpg', '2014.08.25', '2014.09.01', '2014.10.31');"
        );

        /**
         * tblKusumeAhpStampTable
         */
        // テーブルを作成 //
        String SQL_CREATE_TABLE_STAMP_TABLE = "create table if not exists " + DB_TABLE_STAMP_TABLE + "("
                + "_id integer primary key autoincrement, "
                + "stamp_no text, "
                + "table_row text, "
                + "table_column text, "
                + "get_flag text, "
                + "use_flag text, "
                + "use_display text, "
                + "register_date text"
                + ")";
        // Like the topics table, this one is dropped in onUpgrade before onCreate runs again, so
        // its single seed row is not duplicated.
        db.execSQL(SQL_CREATE_TABLE_STAMP_TABLE);
        // 初期データを追加 //
        db.execSQL("insert into tblKusumeAhpStampTable(stamp_no, table_row, table_column, get_flag, use_flag, use_display, register_date) " +
                        "values ('0', '1', '1', '1', '1', '2/22', '2014.10.31');"
        );

        /**
         * tblKusumeAhpStampPoint
         */
        // テーブルを作成 //
        String SQL_CREATE_TABLE_STAMP_POINT = "create table if not exists " + DB_TABLE_STAMP_POINT + "("
                + "_id integer primary key autoincrement, "
                + "stamp_point text, "
                + "register_date text"
                + ")";
        db.execSQL(SQL_CREATE_TABLE_STAMP_POINT);
        // 初期データを追加 //
        db.execSQL("insert into tblKusumeAhpStampPoint(stamp_point, register_date) " +
                        "values ('1', '2014.10.31');"
        );

        /**
         * tblKusumeAhpUser
         */
        // テーブルを作成 //
        String SQL_CREATE_TABLE_USER = "create table if not exists " + DB_TABLE_USER + "("
                + "_id integer primary key autoincrement, "
                + "device_token text, "
                + "register_date text"
                + ")";
        // The seed row goes only into an empty table: onUpgrade runs this again on a kept user table.
        db.execSQL(SQL_CREATE_TABLE_USER);
        // 初期データを追加 //
        if (DatabaseUtils.queryNumEntries(db, DB_TABLE_USER) == 0)
            db.execSQL("insert into tblKusumeAhpUser(device_token, register_date) " +
                    "values ('testuser', '2014.10.31');"
            );

        /**
         * tblKusumeAhpCard
         */
        // テーブルを作成 //
        String SQL_CREATE_TABLE_CARD = "create table if not exists " + DB_TABLE_CARD + "("
                + "_id integer primary key autoincrement, "
                + "card_name text, "
                + "card_img_path text"
                + ")";
        // Card and memo get no seed rows and are not dropped on upgrade, so rows stored in them
        // last across version changes.
        db.execSQL(SQL_CREATE_TABLE_CARD);

        /**
         * tblKusumeAhpMemo
         */
        // テーブルを作成 //
        String SQL_CREATE_TABLE_MEMO = "create table if not exists " + DB_TABLE_MEMO + "("
                + "_id integer primary key autoincrement, "
                + "memo_title text, "
                + "memo_img_path text, "
                + "memo_text text, "
                + "memo_register_date text"
                + ")";
        db.execSQL(SQL_CREATE_TABLE_MEMO);

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only these three tables are dropped; their contents are lost and replaced by the seed
        // rows that onCreate inserts.
        db.execSQL("drop table if exists " + DB_TABLE);
        db.execSQL("drop table if exists " + DB_TABLE_STAMP_TABLE);
        db.execSQL("drop table if exists " + DB_TABLE_STAMP_POINT);

        // The kept tables already exist, and "if not exists" stops their create from failing. The
        // user table, no longer empty, gets no second seed row.
        onCreate(db);
    }
}
