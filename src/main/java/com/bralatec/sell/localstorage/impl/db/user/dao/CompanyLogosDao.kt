package com.bralatec.sell.localstorage.impl.db.user.dao

import androidx.room.Dao
import androidx.room.Query
import com.bralatec.sell.localstorage.impl.db.user.entities.CompanyLogosTable
import com.bralatec.sell.localstorage.impl.db.utils.BaseDao

@Dao
abstract class CompanyLogosDao : BaseDao<CompanyLogosTable>() {

    /**
     * The logo row of a workspace that is still cached, or null.
     */
    @Query("SELECT logo.* FROM company_logos as logo INNER JOIN workspaces as ws ON ws.id = logo.workspace_id WHERE workspace_id=:workspaceId")
    abstract fun getCompanyLogoFileName(workspaceId: String): CompanyLogosTable?
}
