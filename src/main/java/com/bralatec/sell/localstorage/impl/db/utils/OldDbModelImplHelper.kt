/*
 * Each nested object writes one table with CREATE TABLE IF NOT EXISTS and, where the entity
 * declares one, its index through createIndex. A call therefore leaves an existing table's columns
 * as they are and only adds what is absent. The SQL is checked against the Room entities, so a
 * change to an entity's columns, defaults, keys or indices needs the same change here.
 * zc_applications and company_logos reference workspaces, and accessible_app_environments
 * references zc_applications, all cascading on update and delete.
 */
package com.bralatec.sell.localstorage.impl.db.utils

import androidx.sqlite.db.SupportSQLiteDatabase

/**
 * Creates the tables of ZCDatabase in a database that was not made by Room (the records database
 * before version 6, see RecordsDataBaseStorage.onUpgrade) or lacks some of them. The statements
 * equal those of ZCDatabase_Impl, so the result passes Room's schema check.
 */
object OldDbModelImplHelper {

    /**
     * An index keeps its name when its table is renamed, so it is dropped before it is made for a
     * table created again under the old name.
     */
    private fun createIndex(db: SupportSQLiteDatabase, name: String, sql: String) {
        // Without this drop, IF NOT EXISTS below would find the name taken by the renamed table's
        // index and skip, leaving the new table without one.
        db.execSQL("DROP INDEX IF EXISTS `$name`")
        db.execSQL(sql)
    }

    object UserTable {
        fun createTable(db: SupportSQLiteDatabase) {
            // email_id is the key and zuid must be unique too; gender and both sync times fall
            // back to 0 and -1 when omitted.
            db.execSQL("CREATE TABLE IF NOT EXISTS `users` (`email_id` TEXT NOT NULL, `zuid` TEXT NOT NULL, `full_name` TEXT NOT NULL, `display_name` TEXT NOT NULL, `gender` INTEGER NOT NULL DEFAULT 0, `country` TEXT, `language` TEXT, `timezone` TEXT, `default_workspace_id` TEXT, `my_workspace_id` TEXT, `is_c6_account` INTEGER NOT NULL, `row_data_updated_time` INTEGER NOT NULL DEFAULT -1, `workspace_list_cache_last_updated_time` INTEGER NOT NULL DEFAULT -1, PRIMARY KEY(`email_id`))")
            createIndex(db, "index_users_zuid", "CREATE UNIQUE INDEX IF NOT EXISTS `index_users_zuid` ON `users` (`zuid`)")
        }
    }

    object WorkSpaceTable {
        fun createTable(db: SupportSQLiteDatabase) {
            db.execSQL("CREATE TABLE IF NOT EXISTS `workspaces` (`id` TEXT NOT NULL, `name` TEXT NOT NULL, `is_install_app` INTEGER NOT NULL DEFAULT 0, `is_c6_workspace` INTEGER NOT NULL DEFAULT 0, `sequence_number` INTEGER NOT NULL DEFAULT -1, `row_data_updated_time` INTEGER NOT NULL DEFAULT -1, `app_list_cache_last_updated_time` INTEGER NOT NULL DEFAULT -1, PRIMARY KEY(`id`))")
            // Workspace names are unique across the table, so two ids with the same name cannot
            // both be stored.
            createIndex(db, "index_workspaces_name", "CREATE UNIQUE INDEX IF NOT EXISTS `index_workspaces_name` ON `workspaces` (`name`)")
        }
    }

    object ZCAppTable {
        fun createTable(db: SupportSQLiteDatabase) {
            // Booleans are stored as INTEGER, creation_date is an INTEGER of epoch milliseconds,
            // and current_environment is TEXT.
            db.execSQL("CREATE TABLE IF NOT EXISTS `zc_applications` (`application_id` TEXT NOT NULL, `workspace_id` TEXT NOT NULL, `link_name` TEXT NOT NULL, `display_name` TEXT NOT NULL, `category` INTEGER NOT NULL, `is_editable` INTEGER NOT NULL, `is_owner` INTEGER NOT NULL, `icon_type` INTEGER NOT NULL, `icon_text` TEXT, `logo_preference` INTEGER NOT NULL DEFAULT 1, `icon_foreground_color` TEXT, `icon_background_color` TEXT, `creation_date` INTEGER, `shared_group_name` TEXT, `date_format` TEXT, `timezone` TEXT, `created_by` TEXT, `current_environment` TEXT NOT NULL, `sequence_number` INTEGER NOT NULL, `app_type` INTEGER, `row_data_updated_time` INTEGER NOT NULL DEFAULT -1, `zc_mobile_app_type` INTEGER NOT NULL DEFAULT 0, `zc_mobile_app_status` INTEGER NOT NULL DEFAULT 1, PRIMARY KEY(`application_id`), FOREIGN KEY(`workspace_id`) REFERENCES `workspaces`(`id`) ON UPDATE CASCADE ON DELETE CASCADE )")
            createIndex(db, "index_zc_applications_workspace_id_link_name", "CREATE UNIQUE INDEX IF NOT EXISTS `index_zc_applications_workspace_id_link_name` ON `zc_applications` (`workspace_id`, `link_name`)")
        }

        /**
         * The columns of zc_applications, for copying rows between two copies of the table.
         */
        fun getColumnList(): String {
            // Lists all 23 columns in the order of the CREATE statement above; a column added to
            // the table must be added here too, or copied rows lose it.
            return "`application_id`, `workspace_id`, `link_name`, `display_name`, `category`, `is_editable`, `is_owner`, `icon_type`, `icon_text`, `logo_preference`, `icon_foreground_color`, `icon_background_color`, `creation_date`, `shared_group_name`, `date_format`, `timezone`, `created_by`, `current_environment`, `sequence_number`, `app_type`, `row_data_updated_time`, `zc_mobile_app_type`, `zc_mobile_app_status`"
        }
    }

    object AccessibleEnvironmentTable {
        fun createTable(db: SupportSQLiteDatabase) {
            // The key pairs environment with app_id, and app_id alone gets a non-unique index for
            // the foreign key.
            db.execSQL("CREATE TABLE IF NOT EXISTS `accessible_app_environments` (`environment` TEXT NOT NULL, `app_id` TEXT NOT NULL, `sequence_number` INTEGER NOT NULL, `row_data_updated_time` INTEGER NOT NULL DEFAULT -1, PRIMARY KEY(`environment`, `app_id`), FOREIGN KEY(`app_id`) REFERENCES `zc_applications`(`application_id`) ON UPDATE CASCADE ON DELETE CASCADE )")
            createIndex(db, "index_accessible_app_environments_app_id", "CREATE INDEX IF NOT EXISTS `index_accessible_app_environments_app_id` ON `accessible_app_environments` (`app_id`)")
        }
    }

    object CompanyLogosTable {
        fun createTable(db: SupportSQLiteDatabase) {
            // workspace_id is both the key and the foreign key, so a workspace has at most one
            // logo row.
            db.execSQL("CREATE TABLE IF NOT EXISTS `company_logos` (`workspace_id` TEXT NOT NULL, `file_name` TEXT NOT NULL, PRIMARY KEY(`workspace_id`), FOREIGN KEY(`workspace_id`) REFERENCES `workspaces`(`id`) ON UPDATE CASCADE ON DELETE CASCADE )")
            createIndex(db, "index_company_logos_workspace_id", "CREATE INDEX IF NOT EXISTS `index_company_logos_workspace_id` ON `company_logos` (`workspace_id`)")
        }
    }

    object FontsTable {
        fun createTable(db: SupportSQLiteDatabase) {
            db.execSQL("CREATE TABLE IF NOT EXISTS `fonts` (`font_name` TEXT NOT NULL, `font_version` TEXT NOT NULL, `is_custom_font` INTEGER NOT NULL, PRIMARY KEY(`font_name`))")
        }
    }

    object FontStylesTable {
        fun createTable(db: SupportSQLiteDatabase) {
            // No foreign key ties font_styles to fonts, so style rows stay when their fonts row is
            // removed.
            db.execSQL("CREATE TABLE IF NOT EXISTS `font_styles` (`font_name` TEXT NOT NULL, `style` TEXT NOT NULL, `download_url` TEXT NOT NULL, PRIMARY KEY(`font_name`, `style`))")
        }
    }
}
