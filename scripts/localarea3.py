#!/usr/bin/env python3
"""Writes src/main/assets/localarea3.db, the region database that weilv.widget.area.AreaUtil reads:
table region(region_id, parent_id, region_name, region_type, py, recommended, prefix, is_open).
Region 1 is the country, provinces have parent_id 1, then cities, then districts.
Run from the project root: python3 scripts/localarea3.py"""
import os
import sqlite3

AREAS = [
    ("北京", "beijing", [("北京市", "beijing", [("东城区", "dongcheng"), ("西城区", "xicheng"), ("朝阳区", "chaoyang"), ("海淀区", "haidian")])]),
    ("上海", "shanghai", [("上海市", "shanghai", [("黄浦区", "huangpu"), ("徐汇区", "xuhui"), ("浦东新区", "pudongxinqu")])]),
    ("天津", "tianjin", [("天津市", "tianjin", [("和平区", "heping"), ("南开区", "nankai")])]),
    ("广东省", "guangdong", [("广州市", "guangzhou", [("越秀区", "yuexiu"), ("天河区", "tianhe"), ("海珠区", "haizhu")]),
                          ("深圳市", "shenzhen", [("福田区", "futian"), ("罗湖区", "luohu"), ("南山区", "nanshan")])]),
    ("浙江省", "zhejiang", [("杭州市", "hangzhou", [("上城区", "shangcheng"), ("西湖区", "xihu"), ("拱墅区", "gongshu")]),
                         ("宁波市", "ningbo", [("海曙区", "haishu"), ("鄞州区", "yinzhou")])]),
    ("江苏省", "jiangsu", [("南京市", "nanjing", [("玄武区", "xuanwu"), ("鼓楼区", "gulou")]),
                        ("苏州市", "suzhou", [("姑苏区", "gusu"), ("吴中区", "wuzhong")])]),
    ("四川省", "sichuan", [("成都市", "chengdu", [("锦江区", "jinjiang"), ("青羊区", "qingyang"), ("武侯区", "wuhou")])]),
    ("湖北省", "hubei", [("武汉市", "wuhan", [("江岸区", "jiangan"), ("武昌区", "wuchang"), ("洪山区", "hongshan")])]),
    ("陕西省", "shaanxi", [("西安市", "xian", [("碑林区", "beilin"), ("雁塔区", "yanta")])]),
    ("云南省", "yunnan", [("昆明市", "kunming", [("五华区", "wuhua"), ("盘龙区", "panlong")]),
                       ("丽江市", "lijiang", [("古城区", "gucheng")])]),
    ("海南省", "hainan", [("海口市", "haikou", [("龙华区", "longhua"), ("美兰区", "meilan")]),
                       ("三亚市", "sanya", [("吉阳区", "jiyang"), ("天涯区", "tianya")])]),
]


def main():
    path = os.path.join("src", "main", "assets", "localarea3.db")
    if os.path.exists(path):
        os.remove(path)
    db = sqlite3.connect(path)
    db.execute("CREATE TABLE android_metadata (locale TEXT)")
    db.execute("INSERT INTO android_metadata VALUES ('zh_CN')")
    db.execute("CREATE TABLE region (region_id INTEGER PRIMARY KEY, parent_id INTEGER NOT NULL,"
               " region_name TEXT NOT NULL, region_type INTEGER NOT NULL, py TEXT, recommended INTEGER DEFAULT 0,"
               " prefix TEXT, is_open INTEGER DEFAULT 1)")
    rows = [(1, 0, "中国", 0, "zhongguo", 0, "Z", 1)]
    next_id = 2
    for province, ppy, cities in AREAS:
        pid = next_id
        next_id += 1
        rows.append((pid, 1, province, 1, ppy, 0, ppy[0].upper(), 1))
        for city, cpy, districts in cities:
            cid = next_id
            next_id += 1
            rows.append((cid, pid, city, 2, cpy, 1, cpy[0].upper(), 1))
            for district, dpy in districts:
                rows.append((next_id, cid, district, 3, dpy, 0, dpy[0].upper(), 1))
                next_id += 1
    db.executemany("INSERT INTO region VALUES (?,?,?,?,?,?,?,?)", rows)
    db.commit()
    db.execute("VACUUM")
    db.close()
    print("%s: %d regions" % (path, len(rows)))


if __name__ == "__main__":
    main()
