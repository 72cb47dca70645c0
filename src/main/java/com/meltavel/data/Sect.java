/*
 * Holds one residential community (小区) record as a flat, serializable bean: identity and status,
 * two generations of names and addresses, area figures, facility and staff counts, fee and fund
 * amounts, management contract terms, and ids of the street, committee, developer and service
 * units. Area and money values are BigDecimal, while counts, dates and flags are kept as text
 * exactly as set. Each BigDecimal field has two setters: one takes a BigDecimal, and the other
 * takes text and converts it. No field is computed from another, and getters return the stored
 * value unchanged. Setters can be called in any order.
 */
package com.meltavel.data;

import com.meltavel.util.ObjectUtil;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * Mutable bean with only the implicit no-argument constructor, so every field starts as null until
 * a setter runs. equals and hashCode are not overridden, so two records with the same sect_id are
 * still different keys in a HashMap. No access is synchronized, so an instance shared between
 * threads needs outside locking.
 */
public class Sect implements Serializable {

	/**
	 * Fixed so that serialized records stay readable after recompiling. Adding fields keeps that
	 * compatibility, but changing a field's type (for example, making a count field BigDecimal)
	 * breaks reading older streams.
	 */
	private static final long serialVersionUID = 1454481644673088708L;

	/**
	 * Kept as text, so leading zeros, dashes and extension digits are stored exactly as given.
	 */
	private String cs_tel; // 物业客服电话

	private String hp_name; // 物业服务公司名称

	/**
	 * Name text next to csp_id further down. No code here keeps the name and the id in agreement.
	 */
	private String csp_name;

	private String cs_name; // 物业客服名称

	private String csm_name;// 客服网点名称

	/**
	 * Name text paired with ho_id further down. Like csp_name, it is set independently of its id.
	 */
	private String ho_name;
	/**
	 * Key text. This class does not generate, trim or validate it.
	 */
	private String sect_id; // 小区id

	/**
	 * Free text. No set of allowed status values is enforced here.
	 */
	private String sect_curr_stat;// 状态

	/**
	 * Date and time are two separate text fields with no parsing, so any format the caller uses is
	 * kept as is.
	 */
	private String sect_creat_date;// 小区录入日期

	private String sect_creat_time;// 小区录入时间

	private String sect_type;// 管理形式

	/**
	 * The first and second names are independent fields. Setting one never clears or copies the
	 * other.
	 */
	private String st_name_frst; // 中文名称(第一次更名)

	private String st_name_scnd; // 中文名称(第二次更名)

	private String st_code;// 小区编码

	/**
	 * First-rename counterpart of st_addr_scnd below. It is text with a plain setter.
	 */
	private String st_addr_frst;

	private String st_road_frst;// 路第一次更名

	private String st_street_frst;// 街道第一次更名

	private String sub_street_frst;// 分街道第一次更名

	private String st_no_frst;// 弄第一次更名

	private String st_addr_scnd;// 市区第二次更名

	private String st_road_scnd;// 路第二次更名

	private String st_street_scnd;// 街道第二次更名

	private String sub_street_scnd;// 分街道第二次更名

	private String st_no_scnd;// 弄第二次更名

	private String st_kind;// 类型

	/**
	 * The four boundary fields are free text with no structure checked.
	 */
	private String st_csp_east;// 物业服务面积东至

	private String st_csp_south;// 物业服务面积南至

	private String st_csp_west;// 物业服务面积西至

	private String st_csp_north;// 物业服务面积北至

	/**
	 * Text, unlike the BigDecimal area fields around it, so it has only the plain setter and no
	 * converting overload.
	 */
	private String st_notcsparea;

	/**
	 * First of the BigDecimal fields. It stays null until one of its two setters stores a value.
	 */
	private BigDecimal st_land_area;// 占地面积

	private BigDecimal st_cnst_area;// 建筑面积

	/**
	 * A count held as text, so "012" and "12" remain different values.
	 */
	private String st_tot_hous;

	private String st_tot_units;// 总单元数

	private String st_tot_builds;// 总栋数

	/**
	 * Sold and unsold amounts are kept separately. No total of the two is stored or computed.
	 */
	private BigDecimal st_condo_hous_area;// 公有产权房面积(已出售)

	private BigDecimal st_public_hous_area;// 公有产权房面积(未出售)

	private BigDecimal st_unsold_notcount;// 未售出无合同面积

	private BigDecimal st_postmarket_hous_area;// 上市房面积

	private BigDecimal st_other_hous_area;// 其他住宅面积

	private BigDecimal st_villa_area;// 别墅面积

	private BigDecimal st_multilayer_area;// 多层面积

	private BigDecimal st_high_area;// 高层面积

	private BigDecimal st_undgrnd_area;// 地下室面积

	private BigDecimal st_non_residential_area;// 非宅面积

	private BigDecimal st_club_area;// 会所面积

	/**
	 * BigDecimal with both a BigDecimal setter and a converting String setter.
	 */
	private BigDecimal st_committee_area;

	/**
	 * Both non-vehicle counts are BigDecimal, while the vehicle counts at st_tot_ong_parks and
	 * st_tot_ung_parks are text. "3" from text is stored as 3, but "3.0" keeps scale 1.
	 */
	private BigDecimal st_non_vtehicle_tot_ong_parks;// 非车辆类车位-地上数量

	private BigDecimal st_non_vtehicle_tot_ung_parks;// 非车辆类车位-地下数量

	private BigDecimal st_afforested_area;// 绿化面积

	private BigDecimal st_live_area;// 居住面积

	private BigDecimal st_rent_area;// 出租面积

	private BigDecimal st_csp_area;// 物管场地面积

	private String st_csp_use_addr;// 物管场地使用地址

	/**
	 * Facility counts from here on are plain text with no numeric parsing.
	 */
	private String st_tot_tanks;// 贮水池个数

	private String st_tot_reservoirs;// 蓄水池个数

	private String st_tot_ong_parks;// 车辆类车位-地上个数

	private String st_tot_ung_parks;// 车辆类车位-地下个数

	private String st_fire_pump_num;// 消防泵数量

	private String st_no_flre_pump_nmu;// 无消防水泵数

	private String st_lift_num;// 电梯数量

	private String st_gateway;// 人行门个数

	private String st_vehicle_gateway;// 车行门个数

	/**
	 * Not computed from the ground and lift camera fields that follow. Each of these is set on its
	 * own.
	 */
	private String st_tot_monitors;// 监视器个数

	private String st_ground_tot_monitors;// 地面摄像头个数

	private String st_no_ground_tot_monitors;// 地面无摄像头个数

	private String st_tot_lift_monitors;// 电梯摄像头个数

	private String st_no_tot_lift_monitors;// 电梯无摄像头个数

	private String st_tot_pumps;// 泵数量

	private String st_tot_fire_hydrants;// 消火栓(个)

	private String st_tot_fire_engine_access;// 消防车通道长度

	/**
	 * A lift figure held as text, next to st_lift_num and st_tot_trouble_lift. None of the three
	 * is derived from the others.
	 */
	private String st_tot_lift;

	private String st_tot_trouble_lift;// 故障电梯数

	private String st_tot_car;// 停车位数量

	private String st_pulse_fence;// 脉冲围栏护栏

	private String st_electronic_room;// 电子巡更、智能化监控机房

	private String st_perimeter_alarm;// 周界报警

	/**
	 * Staff counts are text, so values such as "5人" are accepted unchanged.
	 */
	private String st_manager_num;// 管理人员数量

	private String st_repairs_num;// 维修人员数量

	private String st_clean_num;// 保洁人员数量

	private String st_security_num;// 保安人员数量

	private String st_greening_num;// 绿化人员数量

	/**
	 * Fee method and the four standards that follow are free text.
	 */
	private String st_charge_methods;// 收费方式

	private String st_multilayer_standard;// 多层标准

	private String st_top_standard;// 高层标准

	private String st_villa_standard;// 别墅标准

	private String st_after_standard;// 配套标准

	/**
	 * Money kept as BigDecimal, so the scale of the input text is kept: "1000.00" stays two
	 * decimals.
	 */
	private BigDecimal st_year_charge_total;// 本年应收款合计

	/**
	 * BigDecimal with a converting String setter, like the amounts around it.
	 */
	private BigDecimal st_yearwyfss_2012;

	private BigDecimal st_yearfwzcb_2012;// 本年服务支出表

	private BigDecimal st_unit_service_cost;// 单位服务成本

	private BigDecimal st_wykzpdggsyze;// 物业可支配的公共收益余额

	/**
	 * BigDecimal amount with both setter forms.
	 */
	private BigDecimal st_wykzpdggsyqztcftc;

	private BigDecimal st_wykzpdggsy;// 物业可支配的公共收益

	private BigDecimal st_xslxqdbbtmj;// 可收取代办保险的面积

	private BigDecimal st_qnxsbtje;// 可收取代办保险的金额

	private BigDecimal st_xszqdqfbtmj;// 可收取代墙翻建的面积

	private BigDecimal st_yearxqyk_2012;// 本年欠缴款

	private BigDecimal st_spfsqgjje;// 上部分时期结余金额

	private BigDecimal st_spfysyzje;// 上年收益支出金额

	private BigDecimal st_spfzjzye;// 上年结转次年余额

	/**
	 * The only text field among these amounts, so it has just the plain setter.
	 */
	private String st_spfsfmzxctj;// 上年所得是否按期政服务统计

	/**
	 * BigDecimal with a converting String setter.
	 */
	private BigDecimal st_spfyxcje;

	/**
	 * BigDecimal fund amount with both setter forms.
	 */
	private BigDecimal st_shfcsfwwxjj;

	private BigDecimal st_shfcsjfjj;// 首回交费基金

	private BigDecimal st_shfcsdtsbjj;// 收取电梯设备基金

	/**
	 * BigDecimal balance with both setter forms.
	 */
	private BigDecimal st_shffwwxjjye;

	private BigDecimal st_shfjfjjye;// 首回交费基金余额

	private BigDecimal st_shfdtsbjjye;// 收取电梯设备基金余额

	/**
	 * Lift count as text, apart from st_lift_num. No relation between them is checked.
	 */
	private String st_sys_lift_num;// 非物业公司管的电梯数量

	/**
	 * Start and end dates are separate text fields. Nothing here checks that the end comes after
	 * the start.
	 */
	private String st_csp_contract_start_date;// 物业公司管理合同开始日期

	private String st_csp_contract_end_date;// 物业公司管理合同结束日期

	/**
	 * Flag text set independently of the contract end date.
	 */
	private String st_no_time_limit;// 无时限

	private BigDecimal st_csp_contract_manage_area;// 物业公司管理合同收费建筑面积

	/**
	 * BigDecimal with both setter forms, separate from the manage area above.
	 */
	private BigDecimal st_csp_contract_fee_area;

	private String st_csp_contract_party_a;// 物业公司管理合同甲方

	private String st_csp_servcie_type;// 物业公司管理合同服务类型

	private String st_is_managed;// 是否托管

	private String st_remk;// 备注

	/**
	 * Copied key text, kept apart from sect_id.
	 */
	private String st_origin_pk;// 原始pk

	private String st_create_by;// 原始创建人

	private String st_isopen;// 是否开业

	private String st_sect_honor;// 小区荣誉

	private String st_other_honor;// 其他荣誉

	private String sect_finish_date;// 开业时间

	/**
	 * The id fields from here down are plain text keys. This class does no lookup or check on
	 * them.
	 */
	private String hpb_id;// 物业小区编号

	private String street_id;// 街道

	private String loop_id;// 环

	private String cmt_id;// 居委

	private String dev_id;// 开发商

	private String csp_id;// 物管公司

	private String cs_id;// 客服中心

	private String ho_id;// 体化编号

	private String hoc_id;// 体化服务点

	private String csm_id;// 客服网点

	private String sect_hoc_reason;// 关退原因

	/**
	 * Set from outside. Nothing in this class assigns or renumbers it.
	 */
	private String rownum_;// 序号

	/**
	 * Getters in this class return the field reference as stored, with no copy or default value.
	 */
	public String getCs_tel() {
		return cs_tel;
	}

	public void setCs_tel(String cs_tel) {
		this.cs_tel = cs_tel;
	}

	public String getHp_name() {
		return hp_name;
	}

	public void setHp_name(String hp_name) {
		this.hp_name = hp_name;
	}

	public String getCsp_name() {
		return csp_name;
	}

	public void setCsp_name(String csp_name) {
		this.csp_name = csp_name;
	}

	public String getCs_name() {
		return cs_name;
	}

	public void setCs_name(String cs_name) {
		this.cs_name = cs_name;
	}

	public String getCsm_name() {
		return csm_name;
	}

	public void setCsm_name(String csm_name) {
		this.csm_name = csm_name;
	}

	public String getHo_name() {
		return ho_name;
	}

	public void setHo_name(String ho_name) {
		this.ho_name = ho_name;
	}

	public String getSect_id() {
		return sect_id;
	}

	public void setSect_id(String sect_id) {
		this.sect_id = sect_id;
	}

	public String getSect_curr_stat() {
		return sect_curr_stat;
	}

	public void setSect_curr_stat(String sect_curr_stat) {
		this.sect_curr_stat = sect_curr_stat;
	}

	public String getSect_creat_date() {
		return sect_creat_date;
	}

	public void setSect_creat_date(String sect_creat_date) {
		this.sect_creat_date = sect_creat_date;
	}

	public String getSect_creat_time() {
		return sect_creat_time;
	}

	public void setSect_creat_time(String sect_creat_time) {
		this.sect_creat_time = sect_creat_time;
	}

	public String getSect_type() {
		return sect_type;
	}

	public void setSect_type(String sect_type) {
		this.sect_type = sect_type;
	}

	public String getSt_name_frst() {
		return st_name_frst;
	}

	public void setSt_name_frst(String st_name_frst) {
		this.st_name_frst = st_name_frst;
	}

	public String getSt_name_scnd() {
		return st_name_scnd;
	}

	public void setSt_name_scnd(String st_name_scnd) {
		this.st_name_scnd = st_name_scnd;
	}

	public String getSt_code() {
		return st_code;
	}

	public void setSt_code(String st_code) {
		this.st_code = st_code;
	}

	public String getSt_addr_frst() {
		return st_addr_frst;
	}

	public void setSt_addr_frst(String st_addr_frst) {
		this.st_addr_frst = st_addr_frst;
	}

	public String getSt_road_frst() {
		return st_road_frst;
	}

	public void setSt_road_frst(String st_road_frst) {
		this.st_road_frst = st_road_frst;
	}

	public String getSt_street_frst() {
		return st_street_frst;
	}

	public void setSt_street_frst(String st_street_frst) {
		this.st_street_frst = st_street_frst;
	}

	public String getSub_street_frst() {
		return sub_street_frst;
	}

	public void setSub_street_frst(String sub_street_frst) {
		this.sub_street_frst = sub_street_frst;
	}

	public String getSt_no_frst() {
		return st_no_frst;
	}

	public void setSt_no_frst(String st_no_frst) {
		this.st_no_frst = st_no_frst;
	}

	public String getSt_addr_scnd() {
		return st_addr_scnd;
	}

	public void setSt_addr_scnd(String st_addr_scnd) {
		this.st_addr_scnd = st_addr_scnd;
	}

	public String getSt_road_scnd() {
		return st_road_scnd;
	}

	public void setSt_road_scnd(String st_road_scnd) {
		this.st_road_scnd = st_road_scnd;
	}

	public String getSt_street_scnd() {
		return st_street_scnd;
	}

	public void setSt_street_scnd(String st_street_scnd) {
		this.st_street_scnd = st_street_scnd;
	}

	public String getSub_street_scnd() {
		return sub_street_scnd;
	}

	public void setSub_street_scnd(String sub_street_scnd) {
		this.sub_street_scnd = sub_street_scnd;
	}

	public String getSt_no_scnd() {
		return st_no_scnd;
	}

	public void setSt_no_scnd(String st_no_scnd) {
		this.st_no_scnd = st_no_scnd;
	}

	public String getSt_kind() {
		return st_kind;
	}

	public void setSt_kind(String st_kind) {
		this.st_kind = st_kind;
	}

	public String getSt_csp_east() {
		return st_csp_east;
	}

	public void setSt_csp_east(String st_csp_east) {
		this.st_csp_east = st_csp_east;
	}

	public String getSt_csp_south() {
		return st_csp_south;
	}

	public void setSt_csp_south(String st_csp_south) {
		this.st_csp_south = st_csp_south;
	}

	public String getSt_csp_west() {
		return st_csp_west;
	}

	public void setSt_csp_west(String st_csp_west) {
		this.st_csp_west = st_csp_west;
	}

	public String getSt_csp_north() {
		return st_csp_north;
	}

	public void setSt_csp_north(String st_csp_north) {
		this.st_csp_north = st_csp_north;
	}

	public String getSt_notcsparea() {
		return st_notcsparea;
	}

	public void setSt_notcsparea(String st_notcsparea) {
		this.st_notcsparea = st_notcsparea;
	}

	public BigDecimal getSt_land_area() {
		return st_land_area;
	}

	/**
	 * Stores the argument as given, so null clears the field, unlike the text overload. A literal
	 * setSt_land_area(null) does not compile because both overloads match, so a cast is needed.
	 */
	public void setSt_land_area(BigDecimal st_land_area) {
		this.st_land_area = st_land_area;
	}

	/**
	 * Converts text to BigDecimal only when ObjectUtil.isEmpty rejects it as empty. Otherwise the
	 * old value stays, so an empty input never clears the field. "1200.50" stores unscaled 120050
	 * with scale 2.
	 */
	public void setSt_land_area(String string) {
		if (!ObjectUtil.isEmpty(string))
			this.st_land_area = new BigDecimal(string);
	}

	public BigDecimal getSt_cnst_area() {
		return st_cnst_area;
	}

	public void setSt_cnst_area(BigDecimal st_cnst_area) {
		this.st_cnst_area = st_cnst_area;
	}

	/**
	 * "1.2E3" is accepted and stored as 1.2E+3 with scale -2. Text such as "1,200" throws
	 * NumberFormatException before the assignment, so the previous value is left in place.
	 */
	public void setSt_cnst_area(String string) {
		if (!ObjectUtil.isEmpty(string))
			this.st_cnst_area = new BigDecimal(string);
	}

	public String getSt_tot_hous() {
		return st_tot_hous;
	}

	public void setSt_tot_hous(String st_tot_hous) {
		this.st_tot_hous = st_tot_hous;
	}

	public String getSt_tot_units() {
		return st_tot_units;
	}

	public void setSt_tot_units(String st_tot_units) {
		this.st_tot_units = st_tot_units;
	}

	public String getSt_tot_builds() {
		return st_tot_builds;
	}

	public void setSt_tot_builds(String st_tot_builds) {
		this.st_tot_builds = st_tot_builds;
	}

	public BigDecimal getSt_condo_hous_area() {
		return st_condo_hous_area;
	}

	public void setSt_condo_hous_area(BigDecimal st_condo_hous_area) {
		this.st_condo_hous_area = st_condo_hous_area;
	}

	/**
	 * A leading or trailing space, as in " 85.3", makes the BigDecimal constructor throw
	 * NumberFormatException, because it does not trim. Trimming must happen before this call.
	 */
	public void setSt_condo_hous_area(String string) {
		if (!ObjectUtil.isEmpty(string))
			this.st_condo_hous_area = new BigDecimal(string);
	}

	public BigDecimal getSt_public_hous_area() {
		return st_public_hous_area;
	}

	public void setSt_public_hous_area(BigDecimal st_public_hous_area) {
		this.st_public_hous_area = st_public_hous_area;
	}

	/**
	 * "100.00" and "100" are stored as values that are not equal under equals (different scales)
	 * but compare as 0 with compareTo. Compare these fields with compareTo.
	 */
	public void setSt_public_hous_area(String string) {
		if (!ObjectUtil.isEmpty(string))
			this.st_public_hous_area = new BigDecimal(string);
	}

	public BigDecimal getSt_unsold_notcount() {
		return st_unsold_notcount;
	}

	public void setSt_unsold_notcount(BigDecimal st_unsold_notcount) {
		this.st_unsold_notcount = st_unsold_notcount;
	}

	/**
	 * A negative value such as "-5" is accepted; no sign or range check is made. "0" stores zero,
	 * which differs from empty text, where the field is left unchanged.
	 */
	public void setSt_unsold_notcount(String string) {
		if (!ObjectUtil.isEmpty(string))
			this.st_unsold_notcount = new BigDecimal(string);
	}

	public BigDecimal getSt_postmarket_hous_area() {
		return st_postmarket_hous_area;
	}

	public void setSt_postmarket_hous_area(BigDecimal st_postmarket_hous_area) {
		this.st_postmarket_hous_area = st_postmarket_hous_area;
	}

	/**
	 * ".5" is valid and stores 0.5, and "5." stores 5 with scale 0. Only a lone "." throws.
	 */
	public void setSt_postmarket_hous_area(String string) {
		if (!ObjectUtil.isEmpty(string))
			this.st_postmarket_hous_area = new BigDecimal(string);
	}

	public BigDecimal getSt_other_hous_area() {
		return st_other_hous_area;
	}

	public void setSt_other_hous_area(BigDecimal st_other_hous_area) {
		this.st_other_hous_area = st_other_hous_area;
	}

	/**
	 * Lowercase exponents work: "2e2" stores 2E+2. Letters elsewhere, as in "12abc", throw
	 * NumberFormatException.
	 */
	public void setSt_other_hous_area(String string) {
		if (!ObjectUtil.isEmpty(string))
			this.st_other_hous_area = new BigDecimal(string);
	}

	public BigDecimal getSt_villa_area() {
		return st_villa_area;
	}

	public void setSt_villa_area(BigDecimal st_villa_area) {
		this.st_villa_area = st_villa_area;
	}

	/**
	 * Long values keep every digit: "99999999999999999999.99" is stored exactly, with no overflow
	 * and no rounding.
	 */
	public void setSt_villa_area(String string) {
		if (!ObjectUtil.isEmpty(string))
			this.st_villa_area = new BigDecimal(string);
	}

	public BigDecimal getSt_multilayer_area() {
		return st_multilayer_area;
	}

	public void setSt_multilayer_area(BigDecimal st_multilayer_area) {
		this.st_multilayer_area = st_multilayer_area;
	}

	/**
	 * "-0.00" stores zero with scale 2 and no sign, because BigDecimal has no negative zero.
	 */
	public void setSt_multilayer_area(String string) {
		if (!ObjectUtil.isEmpty(string))
			this.st_multilayer_area = new BigDecimal(string);
	}

	public BigDecimal getSt_high_area() {
		return st_high_area;
	}

	public void setSt_high_area(BigDecimal st_high_area) {
		this.st_high_area = st_high_area;
	}

	/**
	 * A leading plus sign is allowed: "+7" stores 7.
	 */
	public void setSt_high_area(String string) {
		if (!ObjectUtil.isEmpty(string))
			this.st_high_area = new BigDecimal(string);
	}

	public BigDecimal getSt_undgrnd_area() {
		return st_undgrnd_area;
	}

	public void setSt_undgrnd_area(BigDecimal st_undgrnd_area) {
		this.st_undgrnd_area = st_undgrnd_area;
	}

	/**
	 * Decimal text is exact here: "0.1" stores exactly one tenth, with none of the binary error a
	 * double would carry.
	 */
	public void setSt_undgrnd_area(String string) {
		if (!ObjectUtil.isEmpty(string))
			this.st_undgrnd_area = new BigDecimal(string);
	}

	public BigDecimal getSt_non_residential_area() {
		return st_non_residential_area;
	}

	public void setSt_non_residential_area(BigDecimal st_non_residential_area) {
		this.st_non_residential_area = st_non_residential_area;
	}

	/**
	 * A failed parse throws out of the setter. Any caller filling many fields in a row stops at
	 * the first bad value, and the fields set before it keep their new values.
	 */
	public void setSt_non_residential_area(String string) {
		if (!ObjectUtil.isEmpty(string))
			this.st_non_residential_area = new BigDecimal(string);
	}

	public BigDecimal getSt_club_area() {
		return st_club_area;
	}

	public void setSt_club_area(BigDecimal st_club_area) {
		this.st_club_area = st_club_area;
	}

	/**
	 * Trailing zeros stay: "30.500" keeps scale 3, and toString gives "30.500" back.
	 */
	public void setSt_club_area(String string) {
		if (!ObjectUtil.isEmpty(string))
			this.st_club_area = new BigDecimal(string);
	}

	public BigDecimal getSt_committee_area() {
		return st_committee_area;
	}

	public void setSt_committee_area(BigDecimal st_committee_area) {
		this.st_committee_area = st_committee_area;
	}

	/**
	 * A unit suffix such as "12㎡" throws NumberFormatException. Units must be removed from the
	 * text first.
	 */
	public void setSt_committee_area(String string) {
		if (!ObjectUtil.isEmpty(string))
			this.st_committee_area = new BigDecimal(string);
	}

	public BigDecimal getSt_non_vtehicle_tot_ong_parks() {
		return st_non_vtehicle_tot_ong_parks;
	}

	public void setSt_non_vtehicle_tot_ong_parks(
			BigDecimal st_non_vtehicle_tot_ong_parks) {
		this.st_non_vtehicle_tot_ong_parks = st_non_vtehicle_tot_ong_parks;
	}

	/**
	 * Text counts end up as BigDecimal here: "4" stores 4 with scale 0.
	 */
	public void setSt_non_vtehicle_tot_ong_parks(String string) {
		if (!ObjectUtil.isEmpty(string))
			this.st_non_vtehicle_tot_ong_parks = new BigDecimal(string);
	}

	public BigDecimal getSt_non_vtehicle_tot_ung_parks() {
		return st_non_vtehicle_tot_ung_parks;
	}

	public void setSt_non_vtehicle_tot_ung_parks(
			BigDecimal st_non_vtehicle_tot_ung_parks) {
		this.st_non_vtehicle_tot_ung_parks = st_non_vtehicle_tot_ung_parks;
	}

	/**
	 * Same rule as the above-ground count: "10" stores 10. "10.0" is also accepted and keeps scale
	 * 1.
	 */
	public void setSt_non_vtehicle_tot_ung_parks(String string) {
		if (!ObjectUtil.isEmpty(string))
			this.st_non_vtehicle_tot_ung_parks = new BigDecimal(string);
	}

	public BigDecimal getSt_afforested_area() {
		return st_afforested_area;
	}

	public void setSt_afforested_area(BigDecimal st_afforested_area) {
		this.st_afforested_area = st_afforested_area;
	}

	/**
	 * Because empty text is ignored, setting a value and then passing empty text leaves the first
	 * value in place.
	 */
	public void setSt_afforested_area(String string) {
		if (!ObjectUtil.isEmpty(string))
			this.st_afforested_area = new BigDecimal(string);
	}

	public BigDecimal getSt_live_area() {
		return st_live_area;
	}

	public void setSt_live_area(BigDecimal st_live_area) {
		this.st_live_area = st_live_area;
	}

	/**
	 * "8.5E-1" stores 0.85 written as 8.5E-1 in toString, since it keeps scale 2 from the exponent
	 * form.
	 */
	public void setSt_live_area(String string) {
		if (!ObjectUtil.isEmpty(string))
			this.st_live_area = new BigDecimal(string);
	}

	public BigDecimal getSt_rent_area() {
		return st_rent_area;
	}

	public void setSt_rent_area(BigDecimal st_rent_area) {
		this.st_rent_area = st_rent_area;
	}

	/**
	 * "1_000" throws NumberFormatException, because underscores are not part of the BigDecimal
	 * text syntax.
	 */
	public void setSt_rent_area(String string) {
		if (!ObjectUtil.isEmpty(string))
			this.st_rent_area = new BigDecimal(string);
	}

	public BigDecimal getSt_csp_area() {
		return st_csp_area;
	}

	public void setSt_csp_area(BigDecimal st_csp_area) {
		this.st_csp_area = st_csp_area;
	}

	/**
	 * Each call builds a new BigDecimal, so the stored value is never shared with another field.
	 */
	public void setSt_csp_area(String string) {
		if (!ObjectUtil.isEmpty(string))
			this.st_csp_area = new BigDecimal(string);
	}

	public String getSt_csp_use_addr() {
		return st_csp_use_addr;
	}

	public void setSt_csp_use_addr(String st_csp_use_addr) {
		this.st_csp_use_addr = st_csp_use_addr;
	}

	public String getSt_tot_tanks() {
		return st_tot_tanks;
	}

	public void setSt_tot_tanks(String st_tot_tanks) {
		this.st_tot_tanks = st_tot_tanks;
	}

	public String getSt_tot_reservoirs() {
		return st_tot_reservoirs;
	}

	public void setSt_tot_reservoirs(String st_tot_reservoirs) {
		this.st_tot_reservoirs = st_tot_reservoirs;
	}

	public String getSt_tot_ong_parks() {
		return st_tot_ong_parks;
	}

	public void setSt_tot_ong_parks(String st_tot_ong_parks) {
		this.st_tot_ong_parks = st_tot_ong_parks;
	}

	public String getSt_tot_ung_parks() {
		return st_tot_ung_parks;
	}

	public void setSt_tot_ung_parks(String st_tot_ung_parks) {
		this.st_tot_ung_parks = st_tot_ung_parks;
	}

	public String getSt_fire_pump_num() {
		return st_fire_pump_num;
	}

	public void setSt_fire_pump_num(String st_fire_pump_num) {
		this.st_fire_pump_num = st_fire_pump_num;
	}

	public String getSt_no_flre_pump_nmu() {
		return st_no_flre_pump_nmu;
	}

	public void setSt_no_flre_pump_nmu(String st_no_flre_pump_nmu) {
		this.st_no_flre_pump_nmu = st_no_flre_pump_nmu;
	}

	public String getSt_lift_num() {
		return st_lift_num;
	}

	public void setSt_lift_num(String st_lift_num) {
		this.st_lift_num = st_lift_num;
	}

	public String getSt_gateway() {
		return st_gateway;
	}

	public void setSt_gateway(String st_gateway) {
		this.st_gateway = st_gateway;
	}

	public String getSt_vehicle_gateway() {
		return st_vehicle_gateway;
	}

	public void setSt_vehicle_gateway(String st_vehicle_gateway) {
		this.st_vehicle_gateway = st_vehicle_gateway;
	}

	public String getSt_tot_monitors() {
		return st_tot_monitors;
	}

	public void setSt_tot_monitors(String st_tot_monitors) {
		this.st_tot_monitors = st_tot_monitors;
	}

	public String getSt_ground_tot_monitors() {
		return st_ground_tot_monitors;
	}

	public void setSt_ground_tot_monitors(String st_ground_tot_monitors) {
		this.st_ground_tot_monitors = st_ground_tot_monitors;
	}

	public String getSt_no_ground_tot_monitors() {
		return st_no_ground_tot_monitors;
	}

	public void setSt_no_ground_tot_monitors(String st_no_ground_tot_monitors) {
		this.st_no_ground_tot_monitors = st_no_ground_tot_monitors;
	}

	public String getSt_tot_lift_monitors() {
		return st_tot_lift_monitors;
	}

	public void setSt_tot_lift_monitors(String st_tot_lift_monitors) {
		this.st_tot_lift_monitors = st_tot_lift_monitors;
	}

	public String getSt_no_tot_lift_monitors() {
		return st_no_tot_lift_monitors;
	}

	public void setSt_no_tot_lift_monitors(String st_no_tot_lift_monitors) {
		this.st_no_tot_lift_monitors = st_no_tot_lift_monitors;
	}

	public String getSt_tot_pumps() {
		return st_tot_pumps;
	}

	public void setSt_tot_pumps(String st_tot_pumps) {
		this.st_tot_pumps = st_tot_pumps;
	}

	public String getSt_tot_fire_hydrants() {
		return st_tot_fire_hydrants;
	}

	public void setSt_tot_fire_hydrants(String st_tot_fire_hydrants) {
		this.st_tot_fire_hydrants = st_tot_fire_hydrants;
	}

	public String getSt_tot_fire_engine_access() {
		return st_tot_fire_engine_access;
	}

	public void setSt_tot_fire_engine_access(String st_tot_fire_engine_access) {
		this.st_tot_fire_engine_access = st_tot_fire_engine_access;
	}

	public String getSt_tot_lift() {
		return st_tot_lift;
	}

	public void setSt_tot_lift(String st_tot_lift) {
		this.st_tot_lift = st_tot_lift;
	}

	public String getSt_tot_trouble_lift() {
		return st_tot_trouble_lift;
	}

	public void setSt_tot_trouble_lift(String st_tot_trouble_lift) {
		this.st_tot_trouble_lift = st_tot_trouble_lift;
	}

	public String getSt_tot_car() {
		return st_tot_car;
	}

	public void setSt_tot_car(String st_tot_car) {
		this.st_tot_car = st_tot_car;
	}

	public String getSt_pulse_fence() {
		return st_pulse_fence;
	}

	public void setSt_pulse_fence(String st_pulse_fence) {
		this.st_pulse_fence = st_pulse_fence;
	}

	public String getSt_electronic_room() {
		return st_electronic_room;
	}

	public void setSt_electronic_room(String st_electronic_room) {
		this.st_electronic_room = st_electronic_room;
	}

	public String getSt_perimeter_alarm() {
		return st_perimeter_alarm;
	}

	public void setSt_perimeter_alarm(String st_perimeter_alarm) {
		this.st_perimeter_alarm = st_perimeter_alarm;
	}

	public String getSt_manager_num() {
		return st_manager_num;
	}

	public void setSt_manager_num(String st_manager_num) {
		this.st_manager_num = st_manager_num;
	}

	public String getSt_repairs_num() {
		return st_repairs_num;
	}

	public void setSt_repairs_num(String st_repairs_num) {
		this.st_repairs_num = st_repairs_num;
	}

	public String getSt_clean_num() {
		return st_clean_num;
	}

	public void setSt_clean_num(String st_clean_num) {
		this.st_clean_num = st_clean_num;
	}

	public String getSt_security_num() {
		return st_security_num;
	}

	public void setSt_security_num(String st_security_num) {
		this.st_security_num = st_security_num;
	}

	public String getSt_greening_num() {
		return st_greening_num;
	}

	public void setSt_greening_num(String st_greening_num) {
		this.st_greening_num = st_greening_num;
	}

	public String getSt_charge_methods() {
		return st_charge_methods;
	}

	public void setSt_charge_methods(String st_charge_methods) {
		this.st_charge_methods = st_charge_methods;
	}

	public String getSt_multilayer_standard() {
		return st_multilayer_standard;
	}

	public void setSt_multilayer_standard(String st_multilayer_standard) {
		this.st_multilayer_standard = st_multilayer_standard;
	}

	public String getSt_top_standard() {
		return st_top_standard;
	}

	public void setSt_top_standard(String st_top_standard) {
		this.st_top_standard = st_top_standard;
	}

	public String getSt_villa_standard() {
		return st_villa_standard;
	}

	public void setSt_villa_standard(String st_villa_standard) {
		this.st_villa_standard = st_villa_standard;
	}

	public String getSt_after_standard() {
		return st_after_standard;
	}

	public void setSt_after_standard(String st_after_standard) {
		this.st_after_standard = st_after_standard;
	}

	public BigDecimal getSt_year_charge_total() {
		return st_year_charge_total;
	}

	/**
	 * Setting null through this overload needs a cast, such as (BigDecimal) null, to get past the
	 * ambiguity with the String overload.
	 */
	public void setSt_year_charge_total(BigDecimal st_year_charge_total) {
		this.st_year_charge_total = st_year_charge_total;
	}

	/**
	 * Money text such as "¥300" or "300元" throws NumberFormatException. Only digits, one point, a
	 * sign and an exponent are accepted.
	 */
	public void setSt_year_charge_total(String string) {
		if (!ObjectUtil.isEmpty(string))
			this.st_year_charge_total = new BigDecimal(string);
	}

	public BigDecimal getSt_yearwyfss_2012() {
		return st_yearwyfss_2012;
	}

	public void setSt_yearwyfss_2012(BigDecimal st_yearwyfss_2012) {
		this.st_yearwyfss_2012 = st_yearwyfss_2012;
	}

	/**
	 * "2500" and "2500.0" are both stored but with scales 0 and 1, so sums keep the larger scale:
	 * 2500 + 2500.0 gives 5000.0.
	 */
	public void setSt_yearwyfss_2012(String string) {
		if (!ObjectUtil.isEmpty(string))
			this.st_yearwyfss_2012 = new BigDecimal(string);
	}

	public BigDecimal getSt_yearfwzcb_2012() {
		return st_yearfwzcb_2012;
	}

	public void setSt_yearfwzcb_2012(BigDecimal st_yearfwzcb_2012) {
		this.st_yearfwzcb_2012 = st_yearfwzcb_2012;
	}

	/**
	 * Parsing happens before the assignment, so a bad input leaves the previous amount untouched.
	 */
	public void setSt_yearfwzcb_2012(String string) {
		if (!ObjectUtil.isEmpty(string))
			this.st_yearfwzcb_2012 = new BigDecimal(string);
	}

	public BigDecimal getSt_unit_service_cost() {
		return st_unit_service_cost;
	}

	public void setSt_unit_service_cost(BigDecimal st_unit_service_cost) {
		this.st_unit_service_cost = st_unit_service_cost;
	}

	/**
	 * A unit cost such as "1.85" stores unscaled 185 with scale 2. No rounding is applied here.
	 */
	public void setSt_unit_service_cost(String string) {
		if (!ObjectUtil.isEmpty(string))
			this.st_unit_service_cost = new BigDecimal(string);
	}

	public BigDecimal getSt_wykzpdggsyze() {
		return st_wykzpdggsyze;
	}

	public void setSt_wykzpdggsyze(BigDecimal st_wykzpdggsyze) {
		this.st_wykzpdggsyze = st_wykzpdggsyze;
	}

	/**
	 * A negative balance such as "-120.5" is stored as given.
	 */
	public void setSt_wykzpdggsyze(String string) {
		if (!ObjectUtil.isEmpty(string))
			this.st_wykzpdggsyze = new BigDecimal(string);
	}

	public BigDecimal getSt_wykzpdggsyqztcftc() {
		return st_wykzpdggsyqztcftc;
	}

	public void setSt_wykzpdggsyqztcftc(BigDecimal st_wykzpdggsyqztcftc) {
		this.st_wykzpdggsyqztcftc = st_wykzpdggsyqztcftc;
	}

	/**
	 * Converts only text that ObjectUtil.isEmpty does not report as empty. Other text goes
	 * straight to the BigDecimal constructor.
	 */
	public void setSt_wykzpdggsyqztcftc(String string) {
		if (!ObjectUtil.isEmpty(string))
			this.st_wykzpdggsyqztcftc = new BigDecimal(string);
	}

	public BigDecimal getSt_wykzpdggsy() {
		return st_wykzpdggsy;
	}

	public void setSt_wykzpdggsy(BigDecimal st_wykzpdggsy) {
		this.st_wykzpdggsy = st_wykzpdggsy;
	}

	/**
	 * "3E2" is stored as 3E+2 with unscaled 3 and scale -2. Its toPlainString gives "300".
	 */
	public void setSt_wykzpdggsy(String string) {
		if (!ObjectUtil.isEmpty(string))
			this.st_wykzpdggsy = new BigDecimal(string);
	}

	public BigDecimal getSt_xslxqdbbtmj() {
		return st_xslxqdbbtmj;
	}

	public void setSt_xslxqdbbtmj(BigDecimal st_xslxqdbbtmj) {
		this.st_xslxqdbbtmj = st_xslxqdbbtmj;
	}

	/**
	 * Area text such as "450.75" is stored with scale 2. Text like "450.75m2" throws.
	 */
	public void setSt_xslxqdbbtmj(String string) {
		if (!ObjectUtil.isEmpty(string))
			this.st_xslxqdbbtmj = new BigDecimal(string);
	}

	public BigDecimal getSt_qnxsbtje() {
		return st_qnxsbtje;
	}

	public void setSt_qnxsbtje(BigDecimal st_qnxsbtje) {
		this.st_qnxsbtje = st_qnxsbtje;
	}

	/**
	 * An amount of "0.00" stores zero with scale 2, which is not equal under equals to a zero
	 * parsed from "0".
	 */
	public void setSt_qnxsbtje(String string) {
		if (!ObjectUtil.isEmpty(string))
			this.st_qnxsbtje = new BigDecimal(string);
	}

	public BigDecimal getSt_xszqdqfbtmj() {
		return st_xszqdqfbtmj;
	}

	public void setSt_xszqdqfbtmj(BigDecimal st_xszqdqfbtmj) {
		this.st_xszqdqfbtmj = st_xszqdqfbtmj;
	}

	/**
	 * Two points, as in "1.2.3", throw NumberFormatException, and the field keeps its earlier
	 * value.
	 */
	public void setSt_xszqdqfbtmj(String string) {
		if (!ObjectUtil.isEmpty(string))
			this.st_xszqdqfbtmj = new BigDecimal(string);
	}

	public BigDecimal getSt_yearxqyk_2012() {
		return st_yearxqyk_2012;
	}

	public void setSt_yearxqyk_2012(BigDecimal st_yearxqyk_2012) {
		this.st_yearxqyk_2012 = st_yearxqyk_2012;
	}

	/**
	 * An amount in thousands written with a comma, "12,000", throws. "12000" is needed.
	 */
	public void setSt_yearxqyk_2012(String string) {
		if (!ObjectUtil.isEmpty(string))
			this.st_yearxqyk_2012 = new BigDecimal(string);
	}

	public BigDecimal getSt_spfsqgjje() {
		return st_spfsqgjje;
	}

	public void setSt_spfsqgjje(BigDecimal st_spfsqgjje) {
		this.st_spfsqgjje = st_spfsqgjje;
	}

	/**
	 * "-0" stores plain zero. The sign is dropped.
	 */
	public void setSt_spfsqgjje(String string) {
		if (!ObjectUtil.isEmpty(string))
			this.st_spfsqgjje = new BigDecimal(string);
	}

	public BigDecimal getSt_spfysyzje() {
		return st_spfysyzje;
	}

	public void setSt_spfysyzje(BigDecimal st_spfysyzje) {
		this.st_spfysyzje = st_spfysyzje;
	}

	/**
	 * Each valid text replaces the old value, so the last non-empty call wins.
	 */
	public void setSt_spfysyzje(String string) {
		if (!ObjectUtil.isEmpty(string))
			this.st_spfysyzje = new BigDecimal(string);
	}

	public BigDecimal getSt_spfzjzye() {
		return st_spfzjzye;
	}

	public void setSt_spfzjzye(BigDecimal st_spfzjzye) {
		this.st_spfzjzye = st_spfzjzye;
	}

	/**
	 * A value such as "15000.005" keeps all three decimals. Any rounding to cents has to happen
	 * elsewhere.
	 */
	public void setSt_spfzjzye(String string) {
		if (!ObjectUtil.isEmpty(string))
			this.st_spfzjzye = new BigDecimal(string);
	}

	public String getSt_spfsfmzxctj() {
		return st_spfsfmzxctj;
	}

	public void setSt_spfsfmzxctj(String st_spfsfmzxctj) {
		this.st_spfsfmzxctj = st_spfsfmzxctj;
	}

	public BigDecimal getSt_spfyxcje() {
		return st_spfyxcje;
	}

	public void setSt_spfyxcje(BigDecimal st_spfyxcje) {
		this.st_spfyxcje = st_spfyxcje;
	}

	/**
	 * Conversion is exact for any digit count, so "0.0000001" keeps scale 7.
	 */
	public void setSt_spfyxcje(String string) {
		if (!ObjectUtil.isEmpty(string))
			this.st_spfyxcje = new BigDecimal(string);
	}

	public BigDecimal getSt_shfcsfwwxjj() {
		return st_shfcsfwwxjj;
	}

	public void setSt_shfcsfwwxjj(BigDecimal st_shfcsfwwxjj) {
		this.st_shfcsfwwxjj = st_shfcsfwwxjj;
	}

	/**
	 * Tab or newline characters around the number make the constructor throw, just as spaces do.
	 */
	public void setSt_shfcsfwwxjj(String string) {
		if (!ObjectUtil.isEmpty(string))
			this.st_shfcsfwwxjj = new BigDecimal(string);
	}

	public BigDecimal getSt_shfcsjfjj() {
		return st_shfcsjfjj;
	}

	public void setSt_shfcsjfjj(BigDecimal st_shfcsjfjj) {
		this.st_shfcsjfjj = st_shfcsjfjj;
	}

	/**
	 * "1e+3" with an explicit exponent sign is accepted and stores 1E+3.
	 */
	public void setSt_shfcsjfjj(String string) {
		if (!ObjectUtil.isEmpty(string))
			this.st_shfcsjfjj = new BigDecimal(string);
	}

	public BigDecimal getSt_shfcsdtsbjj() {
		return st_shfcsdtsbjj;
	}

	public void setSt_shfcsdtsbjj(BigDecimal st_shfcsdtsbjj) {
		this.st_shfcsdtsbjj = st_shfcsdtsbjj;
	}

	/**
	 * Text amounts are converted once here. Reading the field later returns the same BigDecimal
	 * object.
	 */
	public void setSt_shfcsdtsbjj(String string) {
		if (!ObjectUtil.isEmpty(string))
			this.st_shfcsdtsbjj = new BigDecimal(string);
	}

	public BigDecimal getSt_shffwwxjjye() {
		return st_shffwwxjjye;
	}

	public void setSt_shffwwxjjye(BigDecimal st_shffwwxjjye) {
		this.st_shffwwxjjye = st_shffwwxjjye;
	}

	/**
	 * A balance "88.80" keeps its trailing zero (scale 2), so toString returns "88.80".
	 */
	public void setSt_shffwwxjjye(String string) {
		if (!ObjectUtil.isEmpty(string))
			this.st_shffwwxjjye = new BigDecimal(string);
	}

	public BigDecimal getSt_shfjfjjye() {
		return st_shfjfjjye;
	}

	public void setSt_shfjfjjye(BigDecimal st_shfjfjjye) {
		this.st_shfjfjjye = st_shfjfjjye;
	}

	/**
	 * Empty text leaves this balance unchanged. Setting it to null needs the BigDecimal overload
	 * with a cast.
	 */
	public void setSt_shfjfjjye(String string) {
		if (!ObjectUtil.isEmpty(string))
			this.st_shfjfjjye = new BigDecimal(string);
	}

	public BigDecimal getSt_shfdtsbjjye() {
		return st_shfdtsbjjye;
	}

	public void setSt_shfdtsbjjye(BigDecimal st_shfdtsbjjye) {
		this.st_shfdtsbjjye = st_shfdtsbjjye;
	}

	/**
	 * Input such as "N/A" throws NumberFormatException out of this setter.
	 */
	public void setSt_shfdtsbjjye(String string) {
		if (!ObjectUtil.isEmpty(string))
			this.st_shfdtsbjjye = new BigDecimal(string);
	}

	public String getSt_sys_lift_num() {
		return st_sys_lift_num;
	}

	public void setSt_sys_lift_num(String st_sys_lift_num) {
		this.st_sys_lift_num = st_sys_lift_num;
	}

	public String getSt_csp_contract_start_date() {
		return st_csp_contract_start_date;
	}

	public void setSt_csp_contract_start_date(String st_csp_contract_start_date) {
		this.st_csp_contract_start_date = st_csp_contract_start_date;
	}

	public String getSt_csp_contract_end_date() {
		return st_csp_contract_end_date;
	}

	public void setSt_csp_contract_end_date(String st_csp_contract_end_date) {
		this.st_csp_contract_end_date = st_csp_contract_end_date;
	}

	public String getSt_no_time_limit() {
		return st_no_time_limit;
	}

	public void setSt_no_time_limit(String st_no_time_limit) {
		this.st_no_time_limit = st_no_time_limit;
	}

	public BigDecimal getSt_csp_contract_manage_area() {
		return st_csp_contract_manage_area;
	}

	public void setSt_csp_contract_manage_area(
			BigDecimal st_csp_contract_manage_area) {
		this.st_csp_contract_manage_area = st_csp_contract_manage_area;
	}

	/**
	 * Contract area text "5320.6" stores unscaled 53206 with scale 1.
	 */
	public void setSt_csp_contract_manage_area(String string) {
		if (!ObjectUtil.isEmpty(string))
			this.st_csp_contract_manage_area = new BigDecimal(string);
	}

	public BigDecimal getSt_csp_contract_fee_area() {
		return st_csp_contract_fee_area;
	}

	public void setSt_csp_contract_fee_area(BigDecimal st_csp_contract_fee_area) {
		this.st_csp_contract_fee_area = st_csp_contract_fee_area;
	}

	/**
	 * Kept separately from the manage area. Setting one through either overload never changes the
	 * other.
	 */
	public void setSt_csp_contract_fee_area(String string) {
		if (!ObjectUtil.isEmpty(string))
			this.st_csp_contract_fee_area = new BigDecimal(string);
	}

	public String getSt_csp_contract_party_a() {
		return st_csp_contract_party_a;
	}

	public void setSt_csp_contract_party_a(String st_csp_contract_party_a) {
		this.st_csp_contract_party_a = st_csp_contract_party_a;
	}

	public String getSt_csp_servcie_type() {
		return st_csp_servcie_type;
	}

	public void setSt_csp_servcie_type(String st_csp_servcie_type) {
		this.st_csp_servcie_type = st_csp_servcie_type;
	}

	public String getSt_is_managed() {
		return st_is_managed;
	}

	public void setSt_is_managed(String st_is_managed) {
		this.st_is_managed = st_is_managed;
	}

	public String getSt_remk() {
		return st_remk;
	}

	public void setSt_remk(String st_remk) {
		this.st_remk = st_remk;
	}

	public String getSt_origin_pk() {
		return st_origin_pk;
	}

	public void setSt_origin_pk(String st_origin_pk) {
		this.st_origin_pk = st_origin_pk;
	}

	public String getSt_create_by() {
		return st_create_by;
	}

	public void setSt_create_by(String st_create_by) {
		this.st_create_by = st_create_by;
	}

	public String getSt_isopen() {
		return st_isopen;
	}

	public void setSt_isopen(String st_isopen) {
		this.st_isopen = st_isopen;
	}

	public String getSt_sect_honor() {
		return st_sect_honor;
	}

	public void setSt_sect_honor(String st_sect_honor) {
		this.st_sect_honor = st_sect_honor;
	}

	public String getSt_other_honor() {
		return st_other_honor;
	}

	public void setSt_other_honor(String st_other_honor) {
		this.st_other_honor = st_other_honor;
	}

	public String getSect_finish_date() {
		return sect_finish_date;
	}

	public void setSect_finish_date(String sect_finish_date) {
		this.sect_finish_date = sect_finish_date;
	}

	public String getHpb_id() {
		return hpb_id;
	}

	public void setHpb_id(String hpb_id) {
		this.hpb_id = hpb_id;
	}

	public String getStreet_id() {
		return street_id;
	}

	public void setStreet_id(String street_id) {
		this.street_id = street_id;
	}

	public String getLoop_id() {
		return loop_id;
	}

	public void setLoop_id(String loop_id) {
		this.loop_id = loop_id;
	}

	public String getCmt_id() {
		return cmt_id;
	}

	public void setCmt_id(String cmt_id) {
		this.cmt_id = cmt_id;
	}

	public String getDev_id() {
		return dev_id;
	}

	public void setDev_id(String dev_id) {
		this.dev_id = dev_id;
	}

	public String getCsp_id() {
		return csp_id;
	}

	public void setCsp_id(String csp_id) {
		this.csp_id = csp_id;
	}

	public String getCs_id() {
		return cs_id;
	}

	public void setCs_id(String cs_id) {
		this.cs_id = cs_id;
	}

	public String getHo_id() {
		return ho_id;
	}

	public void setHo_id(String ho_id) {
		this.ho_id = ho_id;
	}

	public String getHoc_id() {
		return hoc_id;
	}

	public void setHoc_id(String hoc_id) {
		this.hoc_id = hoc_id;
	}

	public String getCsm_id() {
		return csm_id;
	}

	public void setCsm_id(String csm_id) {
		this.csm_id = csm_id;
	}

	public String getSect_hoc_reason() {
		return sect_hoc_reason;
	}

	public void setSect_hoc_reason(String sect_hoc_reason) {
		this.sect_hoc_reason = sect_hoc_reason;
	}

	/**
	 * 序号
	 */
	public String getRownum_() {
		// Returns whatever text was last set, or null if no setter has run.
		return rownum_;
	}

	/**
	 * Stores the text as given, with no numeric check.
	 */
	public void setRownum_(String rownum_) {
		this.rownum_ = rownum_;
	}
}
