/*
 * Holds one mutable record of device facts, namely model, brand, SDK level, a status code, memory
 * and storage byte counts and timing values, and compares records by value. Every field is a
 * volatile JVM field, so each single write is seen by other threads, but a group of writes is not
 * applied as one step.
 */
package com.zalmeza.android.fpjs_pro_internal

internal class DeviceSnapshot2(
    @JvmField @Volatile var model: String? = null,
    @JvmField @Volatile var brand: String? = null,
    @JvmField @Volatile var sdkVersion: Int? = null,
    @JvmField @Volatile var status: Int = 0,
    @JvmField @Volatile var totalMem: Long? = null,
    @JvmField @Volatile var freeStorage: Long? = null,
    @JvmField @Volatile var usedStorage: Long? = null,
    @JvmField @Volatile var timestamp: Long? = null,
    @JvmField @Volatile var duration: Long? = null,
    @JvmField @Volatile var size: Long? = null
    ) {


    fun getStatus() = status
    fun setStatus(status: Int) {
        this.status = status
    }

    /**
     * Compares all ten fields and stops at the first difference. Two nulls count as equal. This
     * must stay in step with hashCode.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DeviceSnapshot2) return false
        if (model != other.model) return false
        if (brand != other.brand) return false
        if (sdkVersion != other.sdkVersion) return false
        if (status != other.status) return false
        if (totalMem != other.totalMem) return false
        if (freeStorage != other.freeStorage) return false
        if (usedStorage != other.usedStorage) return false
        if (timestamp != other.timestamp) return false
        if (duration != other.duration) return false
        if (size != other.size) return false
        return true
    }


    /**
     * Each field is folded in with multiplier 31, and null counts as 0, so records that are equal
     * get equal hashes. Int overflow wraps silently.
     */
    override fun hashCode(): Int {
        var result = model?.hashCode() ?: 0
        result = 31 * result + (brand?.hashCode() ?: 0)
        result = 31 * result + (sdkVersion?.hashCode() ?: 0)
        result = 31 * result + status
        result = 31 * result + (totalMem?.hashCode() ?: 0)
        result = 31 * result + (freeStorage?.hashCode() ?: 0)
        result = 31 * result + (usedStorage?.hashCode() ?: 0)
        result = 31 * result + (timestamp?.hashCode() ?: 0)
        result = 31 * result + (duration?.hashCode() ?: 0)
        result = 31 * result + (size?.hashCode() ?: 0)
        return result
    }

    /**
     * Every instance prints as an empty string, so logs show no field values.
     */
    override fun toString(): String = ""
}
