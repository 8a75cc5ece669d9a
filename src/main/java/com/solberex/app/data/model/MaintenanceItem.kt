package com.solberex.app.data.model

/**
 * 保养项目：名称与补充说明（勾选项的说明为空），以 Gson 存入 maintenanceItemsJson。
 */
data class MaintenanceItem(val name: String, val value: String)
