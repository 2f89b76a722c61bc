/*
 * Serializable project record that the xUtils db annotations map onto a database table, one column
 * per field. Each of the 18 instance fields is public and also has a getter and setter pair that
 * reads or writes it with no checks or conversion, so direct field access and the accessors are
 * interchangeable. Unlike Product2Bean it carries no nested lists, which keeps every column a
 * plain string.
 */
package com.soldazo.bean;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

import java.io.Serializable;

/**
 * Rows go to the table named productBean. Changing this name makes the library address a table
 * other than the one holding rows saved earlier.
 */
@Table(name="productBean")
public class ProductBean implements Serializable{
	private static final long serialVersionUID = 7272114386169434718L;

	/**
	 * The id field is stored in the column named fundCode, not id, and serves as the table's
	 * primary key, so id values must be unique among saved rows, and column-based queries must
	 * name fundCode.
	 */
	@Id(column="fundCode")
	public String id;
	@Column(column="platformId")  
	public String platformId;
	@Column(column="projectId")  
	public String projectId;
	@Column(column="projectName")  
	public String projectName;
	@Column(column="annualInterestRate")  
	public String annualInterestRate;
	@Column(column="bidEndDate")  
	public String bidEndDate;
	@Column(column="investMonth")  
	public String investMonth;
	@Column(column="investDays")  
	public String investDays;
	@Column(column="bidNumber")  
	public String bidNumber;
	@Column(column="minInvestAmt")  
	public String minInvestAmt;
	@Column(column="bidStatus")  
	public String bidStatus;
	@Column(column="rebateFlag")  
	public String rebateFlag;
	@Column(column="rebatePercent")  
	public String rebatePercent;
	@Column(column="guaranteeMethodImgUrl")  
	public String guaranteeMethodImgUrl;
	@Column(column="platformName")  
	public String platformName;
	@Column(column="platformLogoUrl")  
	public String platformLogoUrl;
	@Column(column="isBidable")  
	public String isBidable;
	@Column(column="destHtmlUrl")  
	public String destHtmlUrl;
	/**
	 * The accessors below return or assign the public fields directly; getId, for example, reads
	 * the same value that is stored under the fundCode column.
	 */
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getProjectName() {
		return projectName;
	}
	public void setProjectName(String projectName) {
		this.projectName = projectName;
	}
	public String getAnnualInterestRate() {
		return annualInterestRate;
	}
	public void setAnnualInterestRate(String annualInterestRate) {
		this.annualInterestRate = annualInterestRate;
	}
	public String getBidEndDate() {
		return bidEndDate;
	}
	public void setBidEndDate(String bidEndDate) {
		this.bidEndDate = bidEndDate;
	}
	public String getMinInvestAmt() {
		return minInvestAmt;
	}
	public void setMinInvestAmt(String minInvestAmt) {
		this.minInvestAmt = minInvestAmt;
	}
	public String getGuaranteeMethodImgUrl() {
		return guaranteeMethodImgUrl;
	}
	public void setGuaranteeMethodImgUrl(String guaranteeMethodImgUrl) {
		this.guaranteeMethodImgUrl = guaranteeMethodImgUrl;
	}
	public String getBidNumber() {
		return bidNumber;
	}
	public void setBidNumber(String bidNumber) {
		this.bidNumber = bidNumber;
	}
	public String getInvestMonth() {
		return investMonth;
	}
	public void setInvestMonth(String investMonth) {
		this.investMonth = investMonth;
	}
	public String getInvestDays() {
		return investDays;
	}
	public void setInvestDays(String investDays) {
		this.investDays = investDays;
	}
	public String getPlatformName() {
		return platformName;
	}
	public void setPlatformName(String platformName) {
		this.platformName = platformName;
	}
	public String getPlatformLogoUrl() {
		return platformLogoUrl;
	}
	public void setPlatformLogoUrl(String platformLogoUrl) {
		this.platformLogoUrl = platformLogoUrl;
	}
	public String getPlatformId() {
		return platformId;
	}
	public void setPlatformId(String platformId) {
		this.platformId = platformId;
	}
	public String getIsBidable() {
		return isBidable;
	}
	public void setIsBidable(String isBidable) {
		this.isBidable = isBidable;
	}
	public String getDestHtmlUrl() {
		return destHtmlUrl;
	}
	public void setDestHtmlUrl(String destHtmlUrl) {
		this.destHtmlUrl = destHtmlUrl;
	}
	public String getProjectId() {
		return projectId;
	}
	public void setProjectId(String projectId) {
		this.projectId = projectId;
	}
	public String getRebateFlag() {
		return rebateFlag;
	}
	public void setRebateFlag(String rebateFlag) {
		this.rebateFlag = rebateFlag;
	}
	public String getRebatePercent() {
		return rebatePercent;
	}
	public void setRebatePercent(String rebatePercent) {
		this.rebatePercent = rebatePercent;
	}
	public String getBidStatus() {
		return bidStatus;
	}
	public void setBidStatus(String bidStatus) {
		this.bidStatus = bidStatus;
	}
}
