/*
 * Groups two lists for cargo selection: the transport cargo items and the cargo categories. Each
 * list element is a small nested bean with ids and names. The outer class and both nested classes
 * are Serializable, so serializing one carries its list contents with it.
 */
package com.allefen.huoyun.bean;

import java.io.Serializable;
import java.util.List;

public class ClassGoodsBean implements Serializable {
    private List<TransportCargoDataBases> transportCargoDataBases;
    private List<CargoCategoryDataBases> cargoCategoryDataBases;

    public List<TransportCargoDataBases> getTransportCargoDataBases() {
        return transportCargoDataBases;
    }

    public void setTransportCargoDataBases(List<TransportCargoDataBases> transportCargoDataBases) {
        this.transportCargoDataBases = transportCargoDataBases;
    }

    public List<CargoCategoryDataBases> getCargoCategoryDataBases() {
        return cargoCategoryDataBases;
    }

    public void setCargoCategoryDataBases(List<CargoCategoryDataBases> cargoCategoryDataBases) {
        this.cargoCategoryDataBases = cargoCategoryDataBases;
    }

    /**
     * A static nested class, so it can be created without an enclosing ClassGoodsBean.
     */
    public static class TransportCargoDataBases implements Serializable {
        private String cargoId;
        private String cargoName;
        /**
         * Carries the category's name only, not its id.
         */
        private String cargoCategoryName;

        public String getCargoId() {
            return cargoId;
        }

        public void setCargoId(String cargoId) {
            this.cargoId = cargoId;
        }

        public String getCargoName() {
            return cargoName;
        }

        public void setCargoName(String cargoName) {
            this.cargoName = cargoName;
        }

        public String getCargoCategoryName() {
            return cargoCategoryName;
        }

        public void setCargoCategoryName(String cargoCategoryName) {
            this.cargoCategoryName = cargoCategoryName;
        }
    }


    /**
     * A non-static inner class, so each instance needs an enclosing ClassGoodsBean to create it
     * and holds a reference to it, and serializing one also writes out that enclosing bean.
     */
    public class CargoCategoryDataBases implements Serializable {
        private String cargoCategoryId;
        private String cargoCategoryName;

        public String getCargoCategoryId() {
            return cargoCategoryId;
        }

        public void setCargoCategoryId(String cargoCategoryId) {
            this.cargoCategoryId = cargoCategoryId;
        }

        public String getCargoCategoryName() {
            return cargoCategoryName;
        }

        public void setCargoCategoryName(String cargoCategoryName) {
            this.cargoCategoryName = cargoCategoryName;
        }
    }

}
