/*
 * The tree has three levels: provinces hold cities, and cities hold district names as plain
 * strings. Names default to "", but the lists have no default and stay null when a key is absent.
 */
package com.brarilio.doctor.result;

import java.util.List;

/**
 * The province / city / district tree of assets/loca.json, read by the address picker.
 */
public class Location {

    /**
     * china : [{"name":"北京","city":[{"name":"北京","area":["东城区","西城区"]}]}]
     */

    private List<ChinaEntity> china;

    public void setChina(List<ChinaEntity> china) {
        this.china = china;
    }

    public List<ChinaEntity> getChina() {
        return china;
    }

    /**
     * A province and its list of cities.
     */
    public static class ChinaEntity {
        private String name = "";
        private List<CityEntity> city;

        public void setName(String name) {
            this.name = name;
        }

        public void setCity(List<CityEntity> city) {
            this.city = city;
        }

        public String getName() {
            return name;
        }

        public List<CityEntity> getCity() {
            return city;
        }

        /**
         * A city and its district names.
         */
        public static class CityEntity {
            private String name = "";
            private List<String> area;

            public void setName(String name) {
                this.name = name;
            }

            public void setArea(List<String> area) {
                this.area = area;
            }

            public String getName() {
                return name;
            }

            public List<String> getArea() {
                return area;
            }
        }
    }
}
