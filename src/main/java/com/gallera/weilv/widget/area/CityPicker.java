/*
 * Three-column province, city and county picker built from ScrollerNumberPicker views and fed by
 * AreaUtil. Each level's list holds the children of the region selected one level up. A province
 * change therefore reloads cities and counties, and a city change reloads counties, each reset to
 * index 0. The temp indices track the current selection per level and are what getSelectData
 * reads. Every completed selection posts REFRESH_VIEW to a handler, which then tells the
 * registered OnSelectingListener from the message queue.
 */
package com.gallera.weilv.widget.area;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.gallera.weilv.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CityPicker extends LinearLayout {
	
	private ScrollerNumberPicker provincePicker;
	private ScrollerNumberPicker cityPicker;

	private ScrollerNumberPicker counyPicker;
	private Context context;
	
	public static final String PROVINCE = "PROVINCE";
	public static final String CITY = "CITY";
	public static final String AREA = "AREA";
	/**
	 * Indices of the selected row in province_list, city_list and area_list. Each lower index is
	 * reset to 0 whenever the level above changes.
	 */
	private int tempProvinceIndex = 0;
	private int temCityIndex = 0;
	private int tempCounyIndex = 0;
	

	
	private String city_string;
	private String city_code_string;
	
	private List<Region1> province_list = new ArrayList<Region1>();
	private List<Region1> city_list= new ArrayList<Region1>();
	private List<Region1> area_list= new ArrayList<Region1>();

	
	private static final int REFRESH_VIEW  =0x001;
	
	
	public CityPicker(Context context) {
		super(context);
		this.context = context;
		
	}
	
	public CityPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}
	
    /**
     * Preloads the provinces, the first province's cities and that city's counties, then binds
     * them by calling onFinishInflate directly. An empty province or city list makes get(0) throw
     * IndexOutOfBoundsException.
     */
    public void initdata() {
    	province_list=AreaUtil.getProvinceList();
    	city_list = AreaUtil.getAreaList(province_list.get(0).region_id);		
    	area_list = AreaUtil.getAreaList(city_list.get(0).region_id);
        onFinishInflate();
	}
	

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		LayoutInflater.from(getContext()).inflate(R.layout.city_picker, this);

		provincePicker = (ScrollerNumberPicker) findViewById(R.id.province);
		cityPicker = (ScrollerNumberPicker) findViewById(R.id.city);
		counyPicker = (ScrollerNumberPicker) findViewById(R.id.couny);
		
    	// When the framework inflates this view from XML the lists are still empty, so the pickers
    	// are found but get no data; only the call from initdata fills them.
    	if(province_list.size()>0){
			provincePicker.setData(province_list);
			provincePicker.setDefault(0);
	     	cityPicker.setData(city_list);
	     	cityPicker.setDefault(0);
	     	counyPicker.setData(area_list);
	     	counyPicker.setDefault(0);

    	}
		
		provincePicker.setOnSelectListener(new ScrollerNumberPicker.OnSelectListener() {
			
			@Override
			public void endSelect(int id, String text) {
				System.out.println("id-->"+id+"text----->"+text);
				if(text.equals("") || text == null)
					return;
				// Only a real change of province reloads the lower levels; re-selecting the same
				// row falls straight through to the notification.
				if( tempProvinceIndex != id){
					
					System.out.println("endselect");
					// If the city or county picker shows no text, the event is dropped entirely:
					// tempProvinceIndex keeps its old value and no notification is sent.
					String selectcity =cityPicker.getSelectedText();
					if(selectcity ==null || selectcity.equals("") )
						return ;
					String selectCouny =counyPicker.getSelectedText();
					if(selectCouny ==null || selectCouny.equals("") )
						return ;
					// Cities come from the province at the chosen row and counties from the first
					// of those cities. For example, row 3 loads the children of
					// province_list.get(3).region_id, then the children of the new
					// city_list.get(0).
					city_list = AreaUtil.getAreaList(province_list.get(id).region_id);
					cityPicker.setData(city_list);
					cityPicker.setDefault(0);
					area_list = AreaUtil.getAreaList(city_list.get(0).region_id);
					counyPicker.setData(area_list);
					counyPicker.setDefault(0);
					temCityIndex = 0;
					tempCounyIndex = 0;
					
					int lastProvinceId = Integer.valueOf(provincePicker.getListSize());
					if(id > lastProvinceId){
						provincePicker.setDefault(lastProvinceId-1);
					}
					
				}
				tempProvinceIndex = id;
				// The notification goes through the handler, so the listener runs after this
				// callback returns rather than inside it.
				Message message =new Message();
				message.what = REFRESH_VIEW;
				handler.sendMessage(message);
			}
			
			@Override
			public void selecting(int id, String text) {
				
			
			}
		});
		
			
		cityPicker.setOnSelectListener(new ScrollerNumberPicker.OnSelectListener() {
			
			@Override
			public void endSelect(int id, String text) {
				if(text.equals("")||text == null)
					return;
				if( temCityIndex != id){ 
					String selectProvince =provincePicker.getSelectedText();
					if(selectProvince ==null || selectProvince.equals("") )
						return ;
					String selectCouny =counyPicker.getSelectedText();
					if(selectCouny ==null || selectCouny.equals("") )
						return ;
					// Only the counties depend on the city, so the province list and its index are
					// left untouched.
					area_list = AreaUtil.getAreaList(city_list.get(id).region_id);
					counyPicker.setData(area_list);
					counyPicker.setDefault(0);
					tempCounyIndex = 0;
					
					int lastCityId = Integer.valueOf(cityPicker.getListSize());
					if(id > lastCityId){
						cityPicker.setDefault(lastCityId-1);
					}
				}

				temCityIndex = id;
				Message message =new Message();
				message.what = REFRESH_VIEW;
				handler.sendMessage(message);
			}
			
			@Override
			public void selecting(int id, String text) {
				
			
			}
		});
		counyPicker.setOnSelectListener(new ScrollerNumberPicker.OnSelectListener() {
			
			@Override
			public void endSelect(int id, String text) {
				if(text.equals("")||text == null)
					return;
				// Counties have no lower level, so a change only needs the stored index updated.
				if( tempCounyIndex != id){ 
					String selectProvince =provincePicker.getSelectedText();
					if(selectProvince ==null || selectProvince.equals("") )
						return ;
					String selectCity =cityPicker.getSelectedText();
					if(selectCity ==null || selectCity.equals("") )
						return ;
					
					int lastCounyId = Integer.valueOf(counyPicker.getListSize());
					if(id > lastCounyId){
						counyPicker.setDefault(lastCounyId-1);
					}
				}

				tempCounyIndex = id;

				Message message =new Message();
				message.what = REFRESH_VIEW;
				handler.sendMessage(message);
			}
			
			@Override
			public void selecting(int id, String text) {
				
			
			}
		});
	}
	
	/**
	 * Built with the no-argument Handler constructor, so it posts to the looper of the thread that
	 * creates the view. Any message other than REFRESH_VIEW is ignored.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case REFRESH_VIEW:
				if(onSelectingListener!=null )
					onSelectingListener.selected(true);
				break;

			default:
				break;
			}
			
		}
	};

		
	private OnSelectingListener onSelectingListener;

	public void setOnSelectingListener(OnSelectingListener onSelectingListener) {
		this.onSelectingListener = onSelectingListener;
	}
	
	
	public String getCity_code_string() {
		return city_code_string;
	}
	
	/**
	 * Concatenates the three selected texts with no separator, so selections A, B and C give ABC.
	 * It reads the pickers, not the stored lists.
	 */
	public String getCity_string() {
		city_string = provincePicker.getSelectedText() 
				+ cityPicker.getSelectedText()+counyPicker.getSelectedText();

		return city_string;

	}
	
	
	public interface OnSelectingListener{
		
		public void selected(boolean selected);
	}

	/**
	 * Maps PROVINCE, CITY and AREA to the regions at the stored indices; the lists must be loaded
	 * and non-empty, or get throws.
	 */
	public Map<String, Region1> getSelectData(){
		Map<String, Region1> selectMap = new HashMap<String, Region1>();
		selectMap.put(PROVINCE, province_list.get(tempProvinceIndex));
		selectMap.put(CITY, city_list.get(temCityIndex));
		selectMap.put(AREA, area_list.get(tempCounyIndex));
		return selectMap;
	}

	/**
	 * Needs entries for all three keys. Each level is matched by region_name against a freshly
	 * loaded list, and the last match wins; with no match, that level keeps its previous index.
	 * The steps run top to bottom because the province must be settled before its cities are
	 * loaded, and the city before its counties.
	 */
	public void setSelectData(Map<String, Region1> selectData) {
		Region1 pregion = selectData.get(PROVINCE);
		this.province_list = AreaUtil.getProvinceList();
		for (int i = 0; i < province_list.size(); i++) {
			if(this.province_list.get(i).region_name.equals(pregion.region_name)){
				tempProvinceIndex = i;
			}
		}
		provincePicker.setData(province_list);
		provincePicker.setDefault(tempProvinceIndex);
		Region1 cityregion = selectData.get(CITY);
		this.city_list = AreaUtil.getAreaList(province_list.get(tempProvinceIndex).region_id);
		for (int i = 0; i < city_list.size(); i++) {
			if(this.city_list.get(i).region_name.equals(cityregion.region_name)){
				temCityIndex = i;
			}
		}
		cityPicker.setData(city_list);
		cityPicker.setDefault(temCityIndex);
		Region1 counyRegion = selectData.get(AREA);
		this.area_list = AreaUtil.getAreaList(city_list.get(temCityIndex).region_id);
		for (int i = 0; i < area_list.size(); i++) {
			if(this.area_list.get(i).region_name.equals(counyRegion.region_name)){
				tempCounyIndex = i;
			}
		}
		counyPicker.setData(area_list);
		counyPicker.setDefault(tempCounyIndex);
		
	}

}
