/*
 * Mutable seller record: getters and setters for eight fields. equals and hashCode are built over
 * the same eight fields, so two instances with equal data compare equal and hash alike. That lets
 * them work as keys in hash-based collections.
 */
package com.zalbenia.storemerchants.entity;

/**
 * The logged-in seller, as UserManager stores it.
 */
public class SellerVO {
    private int id;
    private String phone;
    private String name;
    private String email;
    private int age;
    private String avatar;
    private int gender;
    private String createTime;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    /**
     * Equal when all eight fields match. UserManager.saveUser uses this to skip unchanged sellers.
     */
    @Override
    public boolean equals(Object o) {
        // Same reference needs no field checks.
        if (this == o) return true;
        // Uses getClass rather than instanceof, so an instance of a subclass never equals a plain
        // SellerVO, and null is never equal.
        if (o == null || getClass() != o.getClass()) return false;

        SellerVO sellerVO = (SellerVO) o;

        // The three int fields are compared first, because a mismatch there is cheap to detect.
        if (id != sellerVO.id) return false;
        if (age != sellerVO.age) return false;
        if (gender != sellerVO.gender) return false;
        // For each string field, two nulls count as equal, while null against a non-null value
        // does not.
        if (phone != null ? !phone.equals(sellerVO.phone) : sellerVO.phone != null) return false;
        if (name != null ? !name.equals(sellerVO.name) : sellerVO.name != null) return false;
        if (email != null ? !email.equals(sellerVO.email) : sellerVO.email != null) return false;
        if (avatar != null ? !avatar.equals(sellerVO.avatar) : sellerVO.avatar != null) return false;
        // The last field returns its result directly, using the same null rule.
        return createTime != null ? createTime.equals(sellerVO.createTime) : sellerVO.createTime == null;
    }

    @Override
    public int hashCode() {
        // Starts from id and folds in each field in declaration order as result = 31 * result + h,
        // with h = 0 for a null string. For example, with id 2, phone "a" and name null, the first
        // steps give 2, then 31*2+97 = 159, then 31*159+0 = 4929.
        int result = id;
        result = 31 * result + (phone != null ? phone.hashCode() : 0);
        result = 31 * result + (name != null ? name.hashCode() : 0);
        result = 31 * result + (email != null ? email.hashCode() : 0);
        // Int fields are added as they are. Overflow simply wraps around, which is harmless for a
        // hash value.
        result = 31 * result + age;
        result = 31 * result + (avatar != null ? avatar.hashCode() : 0);
        result = 31 * result + gender;
        result = 31 * result + (createTime != null ? createTime.hashCode() : 0);
        return result;
    }
}
